/*
 * Shows the signed-in player's profile screen: a header with social platform connect buttons, then
 * a grid of up to ten friends. onCreateView reads the client passed to setApiClient, fetches the
 * friend id list, and loads those players asynchronously. The load callback builds the header and
 * picks FriendsAdapter or NoDataAdapter for the grid. The fragment's friendsList is handed to
 * FriendsAdapter by reference, so the add and remove callbacks in handleItemClickEvents change
 * what the adapter sees. Connect buttons open a login activity with request code 2000, and
 * onActivityResult then restyles the last tapped button from the current social info.
 */
package com.renlavel.android.gms.games.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.textView.MCustomTextView;
import com.renlavel.android.gms.common.VGameUtils;
import com.renlavel.android.gms.common.api.RenlavelClient;
import com.renlavel.android.gms.common.api.ResultCallback;
import com.renlavel.android.gms.common.api.VPraserUtils;
import com.renlavel.android.gms.games.Games;
import com.renlavel.android.gms.games.GamesStatusCodes;
import com.renlavel.android.gms.games.Player;
import com.renlavel.android.gms.games.PlayerBuffer;
import com.renlavel.android.gms.games.PlayerSocialInfo;
import com.renlavel.android.gms.games.Players;
import com.renlavel.android.gms.games.R;
import com.renlavel.android.gms.games.ui.VImageViewRounded;
import com.renlavel.localization.TextConstants;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * Fragment whose view is built once per onCreateView; all data loading starts there, so
 * setApiClient has to run before the view is created.
 */
public class VClientFragMyProfile extends Fragment {
    /**
     * Root of this fragment's inflated layout, kept so the lookups in onCreateView can reach the
     * child views.
     */
    View convertView = null;
    /**
     * Loading overlay, toggled only through showProgressBar and closeProgressbar so that changes
     * are posted to the UI thread.
     */
    public RelativeLayout progressloading = null;
    private GridViewWithHeaderAndFooter mGridView;
    private Player currentPlayer = null;

    /**
     * Friend player ids of the current player. getFriends fills it, getPlayerData sends it to
     * loadPlayers, and FriendsAdapter holds this same list object, so adds and removes here show
     * up when cells are rebound.
     */
    private ArrayList<String> friendsList = new ArrayList<>();

    private RelativeLayout nodata = null;
    private TextView nodata_txt = null;
    /**
     * Set by setApiClient; if it is still null when onCreateView runs, the screen shows the
     * no-data message and loads nothing.
     */
    private RenlavelClient mRenlavelClient = null;
    private int mScreenheight = 0, mScreenwidth = 0;
    private FriendsAdapter friendsAdapter = null;
    /**
     * Connect button tapped most recently; its tag holds the SocialPlatforms entry, which
     * updateSocialTxtvw reads back after the login activity returns.
     */
    TextView selectedConnectView=null;

    /**
     * Friends heading inside the newest header view; addprofileHeader reassigns it each time it
     * inflates a header.
     */
    LinearLayout frndHeader = null;
    int REQUEST_CODE = 5000;
    String videoPath = "";
    boolean isImage = false, isVideo = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        convertView = inflater.inflate(R.layout.n_vg_view_frag_myprofile, container, false);

        nodata = (RelativeLayout) convertView.findViewById(R.id.n_vg_no_data_layout);
        nodata_txt = (TextView) convertView.findViewById(R.id.no_data_txt);
        progressloading = (RelativeLayout) convertView.findViewById(R.id.progressloading_layout);
        mGridView = (GridViewWithHeaderAndFooter) convertView.findViewById(R.id.n_vg_id_myprofile);
        // The overlay is shown before the client check, and every path below that ends without a
        // load closes it again.
        showProgressBar();
        getDeviceResolution();
        // Without a client, no player can be fetched, so the no-data message is shown right away.
        if (mRenlavelClient != null) {
            currentPlayer = Games.Players.getCurrentPlayer(mRenlavelClient);
        } else {
            closeProgressbar();
            nodata.setVisibility(View.VISIBLE);
            nodata_txt.setText(TextConstants.M_ALL_FEEDS_Screen_NO_DATA_AVAILABLE);
        }
        // getFriends must run before getPlayerData, because getPlayerData decides from friendsList
        // whether there is anything to load.
        if (currentPlayer != null) {
            getFriends(currentPlayer);
            getPlayerData();
        } else {
            closeProgressbar();
            nodata.setVisibility(View.VISIBLE);
            nodata_txt.setText(TextConstants.M_ALL_FEEDS_Screen_NO_DATA_AVAILABLE);
        }

        return convertView;
    }

    /**
     * With no friend ids, this skips the network call and shows the header with the single
     * no-friends cell. Otherwise the grid is filled later, inside the loadPlayers callback.
     */
    private void getPlayerData() {
        try {
            if (friendsList != null && friendsList.size() > 0) {
                // Asynchronous: the callback runs after loadPlayers completes, and all grid and
                // header setup for a non-empty list happens there.
                Games.Players.loadPlayers(mRenlavelClient, friendsList).setResultCallback(new ResultCallback<Players.LoadPlayersResult>() {
                    @Override
                    public void onResult(Players.LoadPlayersResult loadPlayersResult) {
                        try {
                            // Hiding the overlay first means every branch of the result clears it.
                            // The later closeProgressbar calls only set GONE again, so they change
                            // nothing.
                            closeProgressbar();
                            if (loadPlayersResult != null && loadPlayersResult.getStatus() != null) {
                                if (loadPlayersResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
                                    // currentPlayer is read again from the client so the result
                                    // can be asked for that player's friends. That list only
                                    // decides whether the returned player buffer is shown at all.
                                    currentPlayer = Games.Players.getCurrentPlayer(mRenlavelClient);
                                    ArrayList<String> frnds = loadPlayersResult.getFriends(currentPlayer.getPlayerId());
                                    if (frnds != null && frnds.size() > 0) {
                                        PlayerBuffer buffer = loadPlayersResult.getPlayers();
                                        showprofileui(buffer);
                                    } else {
                                        showprofileui(null);
                                    }
                                } else {
                                    closeProgressbar();
                                    showprofileui(null);
                                }
                            } else {
                                closeProgressbar();
                                showprofileui(null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                closeProgressbar();
                showprofileui(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call adds a new header to the grid. A non-empty buffer gets one cell per player, up to
     * ten; a null or empty buffer gets a single no-friends cell. The friends heading is made
     * visible in both cases.
     */
    private void showprofileui(PlayerBuffer buffer) {
        addprofileHeader();
        if (buffer != null && buffer.getCount() > 0) {
            frndHeader.setVisibility(View.VISIBLE);
            friendsAdapter = new FriendsAdapter(getActivity(), buffer, friendsList);
            mGridView.setAdapter(friendsAdapter);
        } else {
            frndHeader.setVisibility(View.VISIBLE);
            NoDataAdapter noDataAdapter = new NoDataAdapter(getActivity());
            mGridView.setAdapter(noDataAdapter);
        }
    }


    /**
     * Inflates one row per platform into plt_layout. Each button is styled from the current social
     * info: a platform with a non-empty social id shows as connected, green on transparent, and
     * cannot be clicked; any other platform shows as connect, white on blue.
     */
    private void addSocialPlatforms(LinearLayout plt_layout, ArrayList<SocialPlatforms> socialPatforms) {
        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (socialPatforms != null && socialPatforms.size() > 0) {
                plt_layout.setVisibility(View.VISIBLE);
                try {
                    // The only caller passes VPraserUtils.socialPatforms as the list, so the loop
                    // bound and socialPatforms.get(i) refer to the same list.
                    for (int i = 0; i < VPraserUtils.socialPatforms.size(); i++) {
                        View addView = inflater.inflate(R.layout.myaccount_social_login, null);
                        ImageView plt_icon = (ImageView) addView.findViewById(R.id.platform_icon);
                        TextView plt_name = (TextView) addView.findViewById(R.id.platform_name);
                        final TextView plat_connect = (TextView) addView.findViewById(R.id.platforms_connect);
                        plat_connect.setText(TextConstants.M_ALL_FEEDS_Screen_CONNECT);
                        final SocialPlatforms platform = socialPatforms.get(i);
                        plt_name.setText(platform.name);
                        try{
                            // A failed icon load is caught here, so the row is still added, just
                            // without its icon.
                            VGameUtils.loadImages(platform.icon,plt_icon,getActivity().getApplicationContext(),0);
                        }catch(Exception e){
                            e.printStackTrace();
                        }


                        // The tag carries the platform, so the click handler and later
                        // updateSocialTxtvw can recover which platform the button stands for.
                        plat_connect.setTag(platform);
                        boolean clickable = true;
                        // Social info map keyed by platform name; a platform missing from it, or a
                        // null or empty map, counts as not connected.
                        HashMap<String, PlayerSocialInfo> socialInfos = Games.Players.getCurrentPlayerSocialInfoList(null);
                        if (socialInfos != null && socialInfos.size() > 0 && socialInfos.containsKey(platform.name)) {
                            PlayerSocialInfo userinfo= socialInfos.get(platform.name);
                            // Connected means a non-null, non-empty social id. An entry with an
                            // empty id is styled as not connected.
                            if(userinfo!=null && userinfo.getSocialid()!=null && !userinfo.getSocialid().equalsIgnoreCase("")) {
                                plat_connect.setText(TextConstants.M_ALL_FEEDS_Screen_CONNECTED);
                                plat_connect.setTextColor(Color.parseColor("#1D8348"));
                                plat_connect.setBackgroundColor(Color.TRANSPARENT);
                                clickable = false;
                            }else{
                                plat_connect.setText(TextConstants.M_ALL_FEEDS_Screen_CONNECT);
                                plat_connect.setTextColor(Color.parseColor("#ffffff"));
                                plat_connect.setBackgroundColor(Color.parseColor("#E6128BC2"));
                            }
                        }else{
                            plat_connect.setText(TextConstants.M_ALL_FEEDS_Screen_CONNECT);
                            plat_connect.setTextColor(Color.parseColor("#ffffff"));
                            plat_connect.setBackgroundColor(Color.parseColor("#E6128BC2"));
                        }
                        plat_connect.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SocialPlatforms socPlt=(SocialPlatforms)v.getTag();
                                // Remembered so that onActivityResult, on request code 2000,
                                // restyles exactly this button.
                                selectedConnectView =plat_connect;
                                selectedConnectView.setTag(socPlt);

                            // Builds the login URL from the client's initial params plus
                            // action=connect, sent as a query string on the platform's url.
                            HashMap<String,String> params=mRenlavelClient.getInitialParams();
                                params.put("action","connect");
                                String url=socPlt.url;
                            try{
                                // If encoding the params throws, the login activity is opened with
                                // the bare platform url and no query.
                                String query= VGameUtils.getPostDataString(params);
                                url+="?"+query;
                            }catch(Exception e){
                                e.printStackTrace();
                            }

                                Intent i = new Intent(getActivity().getApplicationContext(), VClientSocialPlatformLoginActivity.class);
                                i.putExtra("clickurl", url);
                                // Request code 2000 is matched in onActivityResult, which
                                // refreshes the button state once the login screen closes.
                                startActivityForResult(i,2000);
                            }
                        });
                        // Must come after setOnClickListener, which makes a view clickable. This
                        // call then turns clicks back off for buttons that are already connected.
                        plat_connect.setClickable(clickable);
                        plt_layout.addView(addView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                plt_layout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Applies the same connected rule as addSocialPlatforms, but only to the button tapped last.
     * It does nothing if no button has been tapped, and any exception is swallowed without
     * logging.
     */
    void updateSocialTxtvw(){
        try {
            if (selectedConnectView != null) {
                HashMap<String, PlayerSocialInfo> socialInfos = Games.Players.getCurrentPlayerSocialInfoList(null);
                SocialPlatforms socPlt=(SocialPlatforms)selectedConnectView.getTag();
                boolean clickable = true;
                if (socialInfos != null && socialInfos.size() > 0 && socialInfos.containsKey(socPlt.name)) {
                    PlayerSocialInfo userinfo= socialInfos.get(socPlt.name);
                    if(userinfo!=null && userinfo.getSocialid()!=null && !userinfo.getSocialid().equalsIgnoreCase("")) {
                                // Unlike the initial styling, these labels are fixed English
                                // strings, not TextConstants values.
                                selectedConnectView.setText("CONNECTED");
                                selectedConnectView.setTextColor(Color.parseColor("#1D8348"));
                                selectedConnectView.setBackgroundColor(Color.TRANSPARENT);
                                clickable = false;
                            }else{
                        selectedConnectView.setText("CONNECT");
                        selectedConnectView.setTextColor(Color.parseColor("#ffffff"));
                        selectedConnectView.setBackgroundColor(Color.parseColor("#E6128BC2"));
                            }
                }else{
                    selectedConnectView.setText("CONNECT");
                    selectedConnectView.setTextColor(Color.parseColor("#ffffff"));
                    selectedConnectView.setBackgroundColor(Color.parseColor("#E6128BC2"));
                }
                selectedConnectView.setClickable(clickable);
            }
        }catch(Exception localException)
        {

        }
    }
    /**
     * Inflates a new header, fills its two headings, and shows the platform section only when
     * VPraserUtils has a non-empty platform list. The header is then added to the grid. frndHeader
     * is pointed at this new header's friends heading.
     */
    private void addprofileHeader() {
        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View addView = inflater.inflate(R.layout.n_vg_view_profile_header, null);

            frndHeader = (LinearLayout) addView.findViewById(R.id.n_vg_id_friendsheader);

            MCustomTextView txtconnect_Social_Acc=(MCustomTextView)addView.findViewById(R.id.connect_with_social_text);
            txtconnect_Social_Acc.setText(TextConstants.M_PROFILE_Screen_CONN_SOCIAL_ACC_HEADING);
            MCustomTextView txt_vg_friends_text=(MCustomTextView)addView.findViewById(R.id.n_vg_friends_text);
            txt_vg_friends_text.setText(TextConstants.M_PROFILE_Screen_HEADING_FRIENDS);

            try {


                LinearLayout plt_header = (LinearLayout) addView.findViewById(R.id.myprofile_platform_layout);
                LinearLayout plt_layout = (LinearLayout) addView.findViewById(R.id.myaccount_social_login);
                // With no platforms, the whole platform section is hidden and addSocialPlatforms
                // is never called.
                if (VPraserUtils.socialPatforms != null && VPraserUtils.socialPatforms.size() > 0) {
                    plt_header.setVisibility(View.VISIBLE);
                    addSocialPlatforms(plt_layout, VPraserUtils.socialPatforms);
                } else {
                    plt_header.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reached even if the platform section failed, because that part has its own catch, so
            // the headings still appear.
            mGridView.addHeaderView(addView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when the status extra is present and non-empty; otherwise it shows a retry toast.
     * On success it refreshes currentPlayer from the client and reads the optional username and
     * image extras.
     */
    public void updateProfile(Intent data) {
        try {
            String status = data.getStringExtra("status");
            if (status != null && !status.equalsIgnoreCase("")) {
                String userName = "";
                if (data.hasExtra("username")) {
                    userName = data.getStringExtra("username");
                }
                // When the client returns no player, the previous currentPlayer is kept rather
                // than set to null.
                Player crntPlayer = Games.Players.getCurrentPlayer(mRenlavelClient);
                if (crntPlayer != null) {
                    currentPlayer = crntPlayer;
                }
                if (data.hasExtra("imagedata")) {
                    byte[] imgData = data.getByteArrayExtra("imagedata");
                    // Image bytes are decoded only when the extra is non-empty, so a zero-length
                    // array skips decoding.
                    if (imgData != null && imgData.length > 0) {
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        decodedByte.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    }
                }
            } else {
                Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass is called before the request codes are checked, so it sees every result.
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Profile updates need both the request and result codes to be 4000, and a non-null
            // Intent.
            if (requestCode == 4000 && resultCode == 4000) {
                if (data != null) {
                    updateProfile(data);
                }
            } else if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
                // picked image results are not handled here
            }else if (requestCode == 2000 && resultCode == 2000 && data!=null) {
                    // The button is restyled first, from the client's social info, whatever the
                    // status. The status then decides only whether the failure toast appears.
                    updateSocialTxtvw();
                if(data.hasExtra("status")) {
                    String status=data.getStringExtra("status");
                    // The comparison ignores case, so "SUCCESS" or "Success" gives no toast, while
                    // "failed" or a null status shows "Connect failed,try again!".
                    if(status==null || !status.equalsIgnoreCase("success")){
                        Toast.makeText(getActivity().getApplicationContext(), "Connect failed,try again!", Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(getActivity().getApplicationContext(), "Connect failed,try again!", Toast.LENGTH_LONG).show();
                }
            }   else if (requestCode == REQUEST_CODE) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the default display's pixel height and width. If the activity is not available, the
     * exception is caught and both stay 0.
     */
    private void getDeviceResolution() {
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            mScreenheight = metrics.heightPixels;
            mScreenwidth = metrics.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be called before onCreateView, which reads the client once to fetch the current player.
     */
    public void setApiClient(RenlavelClient renlavelClient) {
        mRenlavelClient = renlavelClient;
    }

    /**
     * Posts the change to the UI thread so it can be called from callbacks. When the fragment is
     * detached, getActivity is null and nothing happens.
     */
    private void showProgressBar() {
        try {
            if (getActivity() != null)
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (progressloading != null) {
                                progressloading.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counterpart of showProgressBar with the same thread and detached-fragment handling, but it
     * hides the overlay.
     */
    private void closeProgressbar() {
        try {
            if (getActivity() != null)
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (progressloading != null) {
                                progressloading.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the fragment's friend ids only when the client returns a non-empty list. A null or
     * empty result leaves any earlier contents in place.
     */
    private void getFriends(Player currentPlayer) {
        try {
            if (currentPlayer != null) {
                ArrayList<String> frndlist = Games.Players.getFriendsList(mRenlavelClient, currentPlayer.getPlayerId());
                if (frndlist != null && frndlist.size() > 0) {
                    // Empty the list
                    friendsList.clear();
                    // Contents are copied into the existing list object rather than replacing it,
                    // so any adapter already holding friendsList sees the new ids.
                    friendsList.addAll(frndlist);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Toggles friendship for the tapped player. An id not in friendsList is added through
     * addPlayers; an id already in it is removed through removePlayers. Only a STATUS_OK result
     * updates friendsList and swaps the icon on the tapped view, which must be an ImageView. A
     * null or empty id does nothing.
     */
    public void handleItemClickEvents(final Player curplayer, final View view) {
        try {


            final String pid = curplayer.getPlayerId();
            if (pid != null && !pid.equals("")) {
                if (!friendsList.contains(pid)) {
                    // Example: tapping a player "p7" who is not a friend calls addPlayers. On OK,
                    // "p7" joins friendsList and the icon becomes the remove icon, so the next tap
                    // removes that player.
                    Games.Players.addPlayers(mRenlavelClient, pid).setResultCallback(new ResultCallback<Players.AddRemovePlayersResult>() {
                        @Override
                        public void onResult(Players.AddRemovePlayersResult addRemovePlayersResult) {
                            if (addRemovePlayersResult != null) {
                                if (addRemovePlayersResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
                                    // This updates the fragment's list, which FriendsAdapter
                                    // shares and chooses icons from on rebinding.
                                    friendsList.add(pid);
                                    ((ImageView) view).setImageResource(R.drawable.vg_remove_frnd_1);
                                }

                            }
                        }
                    });

                } else {


                    Games.Players.removePlayers(mRenlavelClient, pid).setResultCallback(new ResultCallback<Players.AddRemovePlayersResult>() {
                        @Override
                        public void onResult(Players.AddRemovePlayersResult addRemovePlayersResult) {
                            if (addRemovePlayersResult != null) {
                                if (addRemovePlayersResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
                                    // Removes the id, so rebinding shows the add icon and view
                                    // more no longer sends it.
                                    friendsList.remove(pid);

                                    ((ImageView) view).setImageResource(R.drawable.vg_add_frnd_1);

                                    // When the last friend is removed, the friends heading is
                                    // hidden and the grid switches to the single no-friends cell.
                                    if (friendsList != null && friendsList.size() <= 0) {
                                        frndHeader.setVisibility(View.GONE);
                                        NoDataAdapter noDataAdapter = new NoDataAdapter(getActivity());
                                        mGridView.setAdapter(noDataAdapter);
                                    }


                                }
                            }

                        }
                    });

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fills the grid with exactly one cell: the friend cell layout with its player content and
     * view more hidden, showing a no-friends message instead. The context must be an Activity
     * because of the cast in getView.
     */
    public class NoDataAdapter extends BaseAdapter {
        private Context mContext;

        public NoDataAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View gridView;
            // A new cell is inflated on every call and the recycled view is ignored, which costs
            // little for a single cell.
            gridView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.n_vg_view_friendsview_vertical, null);
            LinearLayout layout_items = (LinearLayout) gridView.findViewById(R.id.vg_id_mainlayout);
            layout_items.setVisibility(View.GONE);
            LinearLayout viewMore = (LinearLayout) gridView.findViewById(R.id.n_vg_id_viewmore);
            viewMore.setVisibility(View.GONE);
            LinearLayout nolayout = (LinearLayout) gridView.findViewById(R.id.nofrndslayout);
            nolayout.setVisibility(View.VISIBLE);
            MCustomTextView notxt=(MCustomTextView) gridView.findViewById(R.id.nofrndslayout_text);
            notxt.setText(TextConstants.M_ALL_FEEDS_Screen_NO_FRIENDS_AVAILABLE);
            return gridView;
        }
    }

    /**
     * Binds players from the loaded buffer, showing at most ten. The tenth cell offers view more
     * when the buffer holds more than ten players.
     */
    public class FriendsAdapter extends BaseAdapter {
        Activity activity = null;
        PlayerBuffer mPlayBuffer = null;
        /**
         * The fragment's list of ids, shared so that adds and removes show on rebinding and in
         * view more.
         */
        ArrayList<String> friendsList = new ArrayList<>();
        int mScreenheight = 0, mScreenWidth = 0;

        public FriendsAdapter(Activity activity, PlayerBuffer players, ArrayList<String> frndsList) {
            this.activity = activity;
            getDeviceResolution();
            this.friendsList.clear();
            this.mPlayBuffer = players;
            // Keeps the fragment's own list object, not a copy, so icons follow the fragment's
            // later adds and removes.
            this.friendsList = frndsList;
        }

        @Override
        public int getCount() {
            if (mPlayBuffer != null) {
                if (mPlayBuffer.getCount() > 10) {
                    return 10;
                }
                return mPlayBuffer.getCount();
            } else {
                return -1;
            }
        }

        @Override
        public Object getItem(int position) {
            if (mPlayBuffer != null)
                return mPlayBuffer.get(position);
            else
                return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            LayoutInflater inflater = activity.getLayoutInflater();
            // getCount limits positions to 0..9, so only the first ten buffer entries are ever
            // read here.
            final Player mPlayer = mPlayBuffer.get(position);
            View singleFriendView = convertView;
            ViewHolder holder;

            if (convertView == null) { // if it's not recycled, initialize some
                // attributes
                holder = new ViewHolder();

                singleFriendView = inflater.inflate(R.layout.n_vg_view_friendsview_vertical, null);
                holder.vAddFriend = (ImageView) singleFriendView.findViewById(R.id.n_vg_add_friend);
                holder.vUserImage = (VImageViewRounded) singleFriendView.findViewById(R.id.vg_id_user_img);
                holder.vPlayername = (TextView) singleFriendView.findViewById(R.id.vg_id_txt_name);
                holder.vPlayerSubName = (TextView) singleFriendView.findViewById(R.id.vg_id_txt_subname);
                holder.vItemLayout = (LinearLayout) singleFriendView.findViewById(R.id.vg_id_mainlayout);
                holder.vViewMore =(LinearLayout) singleFriendView.findViewById(R.id.n_vg_id_viewmore);
                holder.vViewMoreTxt=(TextView)singleFriendView.findViewById(R.id.n_vg_id_viewmoretxt);

                // The ViewHolder goes in the cell's tag, so recycled cells skip the findViewById
                // lookups.
                singleFriendView.setTag(holder);
            } else {
                holder = (ViewHolder) singleFriendView.getTag();
            }

            holder.vViewMoreTxt.setText(TextConstants.M_ALL_FEEDS_Screen_VIEW_MORE);
            // Tags and listeners are set again on every bind, because a recycled cell still
            // carries the previous player's.
            holder.vItemLayout.setTag(mPlayer);
            holder.vItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Player item_card = (Player) view.getTag();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (item_card != null) {
                                // Opens the tapped player's profile, passing the Player object in
                                // the intent.
                                Intent intent = new Intent(getActivity(), VClientUserProfileScreenActivity.class);
                                intent.putExtra("playerdata", item_card);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }
                    });


                }
            });
            // The add/remove button carries its own player, and handleItemClickEvents swaps its
            // icon directly when the call succeeds.
            holder.vAddFriend.setTag(mPlayer);
            holder.vAddFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Player crntPlayer = (Player) view.getTag();
                    if (crntPlayer != null) {
                        handleItemClickEvents(crntPlayer, view);

                    }
                }
            });

            // The add or remove icon comes from the fragment's current list of ids.
            if (friendsList.contains(mPlayer.getPlayerId())) {
                holder.vAddFriend.setImageResource(R.drawable.vg_remove_frnd_1);
            } else {
                holder.vAddFriend.setImageResource(R.drawable.vg_add_frnd_1);
            }

            holder.vPlayername.setText(mPlayer.getDisplayName());

            if (mPlayer.getLocation() != null && !mPlayer.getLocation().equals("")) {
                holder.vPlayerSubName.setVisibility(View.VISIBLE);
                holder.vPlayerSubName.setText(mPlayer.getLocation());
            } else {
                holder.vPlayerSubName.setVisibility(View.GONE);
            }

            // Example: with 12 players, cells 0 to 8 hide view more and cell 9 shows it. With 10
            // or fewer players, no cell shows it.
            if (mPlayBuffer.getCount() > 10) {
                if (position == 9) {
                    holder.vViewMore.setVisibility(View.VISIBLE);
                } else {
                    holder.vViewMore.setVisibility(View.GONE);
                }
            } else {
                holder.vViewMore.setVisibility(View.GONE);
            }
            holder.vViewMoreTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Sends every id in friendsList, not only the ten shown, as a JSON array
                        // string, together with currentPlayer, to the friends manager screen.
                        final JSONArray jarr = new JSONArray();
                        for (int i = 0; i < friendsList.size(); i++) {
                            jarr.put(friendsList.get(i));
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(getActivity(), VClientUserFriendsManagerActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("player", currentPlayer);
                                intent.putExtra("friends", jarr.toString());
                                startActivity(intent);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // An empty icon URL shows the default icon directly. Otherwise the default icon is
            // passed to loadImages as well.
            if (!mPlayer.getIconImageUrl().equalsIgnoreCase("")) {
                VGameUtils.loadImages(mPlayer.getIconImageUrl(), holder.vUserImage, activity.getApplicationContext(), R.drawable.user_default_icon);
            } else {
                holder.vUserImage.setImageResource(R.drawable.user_default_icon);
            }

            return singleFriendView;
        }

        /**
         * Same measurement as the fragment's method, but through the adapter's own activity, into
         * the adapter's fields.
         */
        private void getDeviceResolution() {
            try {
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                mScreenheight = metrics.heightPixels;
                mScreenWidth = metrics.widthPixels;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Holds the views looked up once per inflated cell, stored as the cell's tag so rebinding
         * can reuse them.
         */
        public class ViewHolder {
            ImageView vAddFriend = null;
            VImageViewRounded vUserImage = null;
            TextView vPlayername = null;
            TextView vPlayerSubName = null;
            LinearLayout vItemLayout = null;
            LinearLayout vViewMore =null;
            TextView vViewMoreTxt=null;

        }

    }

}
