package com.gardero.mtr.lib;

import android.graphics.Bitmap;

/**
 * One entry of the options list, copied into a ButtonMenuItem or RecoItem. title carries the
 * command code (STG, LIA, ODP, LNK, EXI, B...), path the "Title/Subtitle" text shown, and level
 * the menu the entry belongs to.
 */
public class MenuData {
    public int type = 0;
    public String path = "";
    public String title = "";
    public String subtitle = "";
    public String url = "";
    public String caption = "";
    public String image = "";
    public Bitmap icon = null;
    public int count = 0;
    public String rating = "0";
    public int flags = 0;
    public int level = 0;
    public int linkType = 0;
    public String label = "";
}
