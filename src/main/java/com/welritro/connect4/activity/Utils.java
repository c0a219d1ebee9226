/*
 * Static helpers shared by the activities: a network check, avatar loading through Glide, and
 * counters kept as longs under the key "coins" in separate preference files. TOURNMATCHES,
 * WONMATCHES and MWONMATCHES hold match counts, and COINS holds the balance. The balance reads as
 * 50 until it is first written, and both increaseCoins overloads build on that same default.
 * submitCoins sends the balance to the leaderboard through MainMenuActivity's shared client.
 * Errors are printed and swallowed, so getters fall back to 0 and writers skip the write.
 */
package com.welritro.connect4.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renlavel.android.gms.games.Games;
import com.welritro.connect4.R;

public class Utils {

    /**
     * An empty url, or one not starting with "http" (which still lets "https" through), gets
     * user_default_icon directly rather than defaultImageId. A null url throws inside the try and
     * is only printed. Otherwise Glide shows defaultImageId while loading and on error, without
     * animation, and caches everything on disk.
     */
    public static void loadImages(String url, ImageView imageView, Context mContext, int defaultImageId) {
        try {

            if (url.equalsIgnoreCase("") || !url.startsWith("http")) {
                imageView.setImageResource(R.drawable.user_default_icon);
                return;
            }

            try {

                Glide.with(mContext).load(url).error(defaultImageId).dontAnimate().placeholder(defaultImageId).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);


            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false for a null context, no active network or any exception, and true only when the
     * active network reports connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {

            try {

                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

                return activeNetworkInfo != null && activeNetworkInfo.isConnected();

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        }

        return false;
    }

    /**
     * Reads 0 when nothing is stored or the read fails.
     */
    public static long getTournMatches(Context context) {
        long coins = 0;
        try {
            SharedPreferences coinsPref = context.getSharedPreferences("TOURNMATCHES", Context.MODE_PRIVATE);
            coins = coinsPref.getLong("coins", 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return coins;
    }

    /**
     * Adds one to the stored count, so an absent count becomes 1 and 5 becomes 6. The >= 1 check
     * skips the write only when the old value was negative, or was Long.MAX_VALUE, whose increment
     * overflows.
     */
    public static void increaseTournMatches(Context context) {
        try {
            SharedPreferences coinsPref = context.getSharedPreferences("TOURNMATCHES", Context.MODE_PRIVATE);

            long coins = coinsPref.getLong("coins", 0);
            coins = coins + 1;
            if (coins >= 1) {
                SharedPreferences.Editor coinsEditor = coinsPref.edit();
                coinsEditor.putLong("coins", coins);
                coinsEditor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same increment as increaseTournMatches, applied to WONMATCHES.
     */
    public static void increaseWonMatches(Context context) {
        try {
            SharedPreferences coinsPref = context.getSharedPreferences("WONMATCHES", Context.MODE_PRIVATE);

            long coins = coinsPref.getLong("coins", 0);
            coins = coins + 1;
            if (coins >= 1) {
                SharedPreferences.Editor coinsEditor = coinsPref.edit();
                coinsEditor.putLong("coins", coins);
                coinsEditor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static long getMultiWonMatches(Context context) {
        long coins = 0;
        try {
            SharedPreferences coinsPref = context.getSharedPreferences("MWONMATCHES", Context.MODE_PRIVATE);
            coins = coinsPref.getLong("coins", 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return coins;
    }

    /**
     * The same increment, applied to MWONMATCHES.
     */
    public static void increaseMultiWonMatches(Context context) {
        try {
            SharedPreferences coinsPref = context.getSharedPreferences("MWONMATCHES", Context.MODE_PRIVATE);

            long coins = coinsPref.getLong("coins", 0);
            coins = coins + 1;
            if (coins >= 1) {
                SharedPreferences.Editor coinsEditor = coinsPref.edit();
                coinsEditor.putLong("coins", coins);
                coinsEditor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A balance that was never stored reads as 50, but a failed read returns 0.
     */
    public static long getCoins(Context context) {
        long coins = 0;
        try {
            SharedPreferences coinsPref = context.getSharedPreferences("COINS", Context.MODE_PRIVATE);
            coins = coinsPref.getLong("coins", 50);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return coins;
    }

    /**
     * Adds an amount. A total below 0 is not stored, so stored 10 plus -20 gives -10 and the
     * balance stays 10. An absent balance counts as 50, as getCoins shows it, so a first add of
     * 30 stores 80.
     */
    public static void increaseCoins(Context context, long coins) {
        try {
            SharedPreferences coinsPref = context.getSharedPreferences("COINS", Context.MODE_PRIVATE);

            long totalcoins = coinsPref.getLong("coins", 50);
            totalcoins = totalcoins + coins;
            if (totalcoins >= 0) {
                SharedPreferences.Editor coinsEditor = coinsPref.edit();
                coinsEditor.putLong("coins", totalcoins);
                coinsEditor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callers passing an int get this overload. Level 0 adds 50 and level 2 adds 100, so a stored
     * 80 at level 2 becomes 180. Any other level leaves finalcoins at 0, which fails the >= 1
     * check, so nothing changes.
     */
    public static void increaseCoins(Context context, int level) {
        try {
            SharedPreferences coinsPref = context.getSharedPreferences("COINS", Context.MODE_PRIVATE);

            long coins = coinsPref.getLong("coins", 50);

            long finalcoins = 0;
            if (level == 0) {
                finalcoins = 50 + coins;
            } else if (level == 2) {
                finalcoins = 100 + coins;
            }

            if (finalcoins >= 1) {
                SharedPreferences.Editor coinsEditor = coinsPref.edit();
                coinsEditor.putLong("coins", finalcoins);
                coinsEditor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static long getWonMatches(Context context) {
        long coins = 0;
        try {
            SharedPreferences coinsPref = context.getSharedPreferences("WONMATCHES", Context.MODE_PRIVATE);
            coins = coinsPref.getLong("coins", 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return coins;
    }

    /**
     * When signed in, submits the coin total to the game's coins leaderboard.
     */
    public static void submitCoins(Context context) {
        try {
            if (MainMenuActivity.moitibeClient != null && MainMenuActivity.moitibeClient.isConnected()) {
                // The leaderboard id comes from the c4_leaderboard_coins string. Without a
                // connected client nothing is sent, and nothing is kept to send later.
                Games.Leaderboards.submitScore(MainMenuActivity.moitibeClient, context.getString(R.string.c4_leaderboard_coins), getCoins(context));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
