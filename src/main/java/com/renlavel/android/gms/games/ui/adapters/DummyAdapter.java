/*
 * Flattens invitations and turn-based matches into one list of typed rows for a ListView, and
 * inflates a different layout for each row type. The constructor builds the list once, in this
 * order: an "Invitations" header, invitations from both sources, then "My Turn", "Their Turn" and
 * "Completed Matches" sections. getItemViewType reads each row's ITEM_TYPE so that recycled views
 * match their layout, and getView caches child views in a ViewHolder stored as the view tag.
 * Accept, ignore and rematch clicks go back to the DummyInbox activity through handleClickEvents,
 * and ignore first removes the matching invitation rows from the list.
 */
package com.renlavel.android.gms.games.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavel.android.gms.games.R;
import com.renlavel.android.gms.games.multiplayer.Invitation;
import com.renlavel.android.gms.games.multiplayer.InvitationBuffer;
import com.renlavel.android.gms.games.multiplayer.turnbased.LoadMatchesResponse;
import com.renlavel.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.renlavel.android.gms.games.multiplayer.turnbased.TurnBasedMatchBuffer;
import com.renlavel.android.gms.games.ui.activities.DummyInbox;

import java.util.ArrayList;
import java.util.Iterator;

public class DummyAdapter extends BaseAdapter {

    private DummyInbox activity;
    private ArrayList<NotificationListItem> mListItems = new ArrayList<NotificationListItem>();
    /**
     * Scratch reference to the row being built. The constructor reassigns it for every row, so
     * after construction it points at the last row added.
     */
    private NotificationListItem listItem = null;

    public DummyAdapter(DummyInbox activity, InvitationBuffer invitations, LoadMatchesResponse loadMatchesResponse) {
        this.activity = activity;
        listItem = new NotificationListItem();
        mListItems.clear();

        //  ------------------    Show list of Invitations  ---------------------------
        // Item types: 0 = header, 1 = invitation, 2 = turn based match
        listItem.ITEM_TYPE = 0;
        // The "Invitations" header is added even when there are no invitations at all, so it is
        // always the first row.
        listItem.strHeadertext = "Invitations";

        mListItems.add(listItem);

        // A null or empty buffer adds no rows, leaving the header on its own.
        if (invitations != null && invitations.getCount() > 0) {
            Iterator<Invitation> invitation_iterator = invitations.iterator();
            while (invitation_iterator.hasNext()) {
                listItem = new NotificationListItem();
                listItem.ITEM_TYPE = 1;
                listItem.mInvitation = invitation_iterator.next();
                listItem.mTurnbasedMatch = null;

                mListItems.add(listItem);
            }
        }

        // With no response, the list holds only the header and the direct invitations. Invitations
        // from the response go under the same header with the same type 1, after those from the
        // first buffer.
        if (loadMatchesResponse != null) {

            InvitationBuffer turnbasedinvitations = loadMatchesResponse.getInvitations();
            for (int loop = 0; loop < turnbasedinvitations.getCount(); loop++) {
                listItem = new NotificationListItem();
                listItem.ITEM_TYPE = 1;
                listItem.mInvitation = turnbasedinvitations.get(loop);
                listItem.mTurnbasedMatch = null;
                mListItems.add(listItem);
            }

            //  ------------------ Show list of TurnBased Matches  ---------------------------
            TurnBasedMatchBuffer completedMatches = loadMatchesResponse.getCompletedMatches();
            TurnBasedMatchBuffer myTurnMatches = loadMatchesResponse.getMyTurnMatches();
            TurnBasedMatchBuffer theirTurnMatches = loadMatchesResponse.getTheirTurnMatches();

            // Turn status: 1 = my turn, 2 = their turn, 3 = completed
            boolean isSetHeader = false;
            if (myTurnMatches != null && myTurnMatches.getCount() > 0) {
                Iterator<TurnBasedMatch> my_Match_iterator = myTurnMatches.iterator();

                while (my_Match_iterator.hasNext()) {
                    TurnBasedMatch match = my_Match_iterator.next();
                    // Only matches whose turn status agrees with their buffer are shown. Any other
                    // match in myTurnMatches is silently dropped.
                    if (match.getTurnStatus() == TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN) {
                        if (isSetHeader == false) {
                            listItem = new NotificationListItem();
                            listItem.ITEM_TYPE = 0;
                            listItem.strHeadertext = "My Turn";
                            mListItems.add(listItem);
                            isSetHeader = true;
                        }
                        listItem = new NotificationListItem();
                        listItem.ITEM_TYPE = 2;
                        listItem.mTurnbasedMatch = match;
                        listItem.mInvitation = null;
                        mListItems.add(listItem);
                    }
                }
            }
            if (theirTurnMatches != null && theirTurnMatches.getCount() > 0) {
                Iterator<TurnBasedMatch> their_Match_iterator = theirTurnMatches.iterator();
                // Must be reset here, or a "My Turn" header already shown would suppress the
                // "Their Turn" header.
                isSetHeader = false;
                while (their_Match_iterator.hasNext()) {
                    TurnBasedMatch match = their_Match_iterator.next();
                    if (match.getTurnStatus() == TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN) {
                        if (isSetHeader == false) {
                            listItem = new NotificationListItem();
                            listItem.ITEM_TYPE = 0;
                            listItem.strHeadertext = "Their Turn";
                            mListItems.add(listItem);
                            isSetHeader = true;
                        }
                        listItem = new NotificationListItem();
                        listItem.ITEM_TYPE = 2;
                        listItem.mTurnbasedMatch = match;
                        listItem.mInvitation = null;
                        mListItems.add(listItem);
                    }
                }
            }

            if (completedMatches != null && completedMatches.getCount() > 0) {
                Iterator<TurnBasedMatch> completed_Match_iterator = completedMatches.iterator();
                isSetHeader = false;
                while (completed_Match_iterator.hasNext()) {
                    TurnBasedMatch match = completed_Match_iterator.next();
                    if (match.getTurnStatus() == TurnBasedMatch.MATCH_TURN_STATUS_COMPLETE) {
                        if (isSetHeader == false) {
                            listItem = new NotificationListItem();
                            listItem.ITEM_TYPE = 0;
                            listItem.strHeadertext = "Completed Matches";
                            mListItems.add(listItem);
                            isSetHeader = true;
                        }
                        listItem = new NotificationListItem();
                        listItem.ITEM_TYPE = 2;
                        listItem.mTurnbasedMatch = match;
                        listItem.mInvitation = null;
                        mListItems.add(listItem);
                    }
                }
            }
        }
    }



    @Override
    public int getCount() {
        return mListItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mListItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's current position, so ids shift when ignore removes rows above.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView needs each getItemViewType result to fall in 0..2, which matches the three
        // ITEM_TYPE values the constructor assigns.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the stored ITEM_TYPE, or -1 only when the list is empty.
        if (mListItems.size() > 0)
            return mListItems.get(position).ITEM_TYPE;
        else
            return -1;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        int type = getItemViewType(position);

        ViewHolder holder;
        NotificationListItem item = mListItems.get(position);
        // Because getItemViewType separates the types, a recycled view has the same layout as this
        // row, so casting its tag back to a ViewHolder gives the right child views.
        if (v == null) {
            holder = new ViewHolder();
            // Type 1 binds the invitation layout with accept, ignore and timestamp. Type 2 binds
            // the rematch layout. Type 0 binds only the header text, leaving the other holder
            // fields null.
            if (type == 1) {
                v = inflater.inflate(R.layout.n_vg_layout_inbox_item, null);
                holder.imgParticipanticon = (ImageView) v
                        .findViewById(R.id.n_vg_inbox_participant_icon);
                holder.txtInvitationtext = (TextView) v.findViewById(R.id.n_vg_inbox_invitation_txt);
                holder.txtGameName = (TextView) v.findViewById(R.id.n_vg_inbox_game_name);
                holder.txtAccept = (TextView) v.findViewById(R.id.n_vg_inbox_accept_btn);
                holder.txtIgnore = (TextView) v.findViewById(R.id.n_vg_inbox_ignore_btn);
                holder.txtNotificationDate = (TextView) v.findViewById(R.id.n_vg_inbox_timestamp);
            } else if (type == 2) {
                v = inflater.inflate(R.layout.n_vg_layout_canrematch_item, null);
                holder.imgParticipanticon = (ImageView) v
                        .findViewById(R.id.n_vg_inbox_participant_icon);
                holder.canrematch_btn = (TextView) v.findViewById(R.id.n_vg_inbox_canrematch_btn);
                holder.txtInvitationtext = (TextView) v.findViewById(R.id.n_vg_inbox_invitation_txt);
                holder.txtGameName = (TextView) v.findViewById(R.id.n_vg_inbox_game_name);
            } else if (type == 0) {
                v = inflater.inflate(R.layout.n_vg_layout_inbox_header, null);
                holder.txtInvitationtext = (TextView) v.findViewById(R.id.n_vg_inbox_invitation_txt);

            }

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // strHeadertext must be non-null on every row, because equalsIgnoreCase is called on it
        // directly. A non-empty value is written only if the layout has the text view.
        if (!item.strHeadertext.equalsIgnoreCase("")) {
            if (holder.txtInvitationtext != null)
                holder.txtInvitationtext.setText(item.strHeadertext);
        }

        // Uses the accept, ignore and timestamp views, which only the type 1 layout provides. This
        // holds because the constructor sets mInvitation only on type 1 rows.
        if (item.mInvitation != null) {

            holder.imgParticipanticon.setImageResource(R.drawable.ic_launcher);

            // Concatenating with "" turns the raw creation timestamp number into text, with no
            // date formatting.
            holder.txtNotificationDate.setText(item.mInvitation.getCreationTimestamp() + "");
            holder.txtInvitationtext.setText(item.mInvitation.getInviter().getDisplayName() + " " + item.mInvitation.getInviter().getStatus());
            holder.txtGameName.setText(item.mInvitation.getGame().getDisplayName());

            // The invitation is stored on the buttons and read back from the clicked view. The
            // listeners are also replaced on every bind, so a recycled view always acts on the row
            // it currently shows.
            holder.txtAccept.setTag(item.mInvitation);
            holder.txtIgnore.setTag(item.mInvitation);

            holder.txtAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Invitation invitation = (Invitation) v.getTag();
                    activity.handleClickEvents("accept", invitation, null);
                }
            });

            holder.txtIgnore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Invitation invitation = (Invitation) v.getTag();
                    // Removes every row whose invitation id equals the clicked one, ignoring case,
                    // so the same invitation listed from both sources goes too. loop-- undoes the
                    // index shift from remove; with rows [H, A, A], removing index 1 moves the
                    // second A there, and it is checked next.
                    for (int loop = 0; loop < mListItems.size(); loop++) {
                        Invitation item_invitation = mListItems.get(loop).mInvitation;

                        if (item_invitation != null)
                            if (item_invitation.getInvitationId().equalsIgnoreCase(invitation.getInvitationId())) {
                                mListItems.remove(loop);
                                loop--;
                            }
                    }

                    // The activity is told only after the local list has been pruned.
                    activity.handleClickEvents("ignore", invitation, null);
                }
            });
        }

        if (item.mTurnbasedMatch != null) {
            holder.imgParticipanticon.setImageResource(R.drawable.ic_launcher);
            // The header text view shows the match creator's id.
            holder.txtInvitationtext.setText(item.mTurnbasedMatch.getCreatorId());
            holder.txtGameName.setText(item.mTurnbasedMatch.getGame().getDisplayName());

            holder.canrematch_btn.setTag(item.mTurnbasedMatch);

            // Visibility is set in both branches because a recycled view keeps whatever visibility
            // it had for its previous row.
            if ( item.mTurnbasedMatch.canRematch()) {
                holder.canrematch_btn.setVisibility(View.VISIBLE);
            } else {
                holder.canrematch_btn.setVisibility(View.GONE);
            }

            holder.canrematch_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TurnBasedMatch match = (TurnBasedMatch) v.getTag();
                    activity.handleClickEvents("rematch", null, match);
                }
            });
        }

        return v;
    }

    /**
     * Which fields are set depends on the row type. Header holders only have txtInvitationtext,
     * and only invitation rows have accept, ignore and timestamp.
     */
    public static class ViewHolder {
        public ImageView imgParticipanticon;
        public TextView txtInvitationtext;
        public TextView txtAccept;
        public TextView txtIgnore;
        public TextView txtGameName;
        public TextView txtNotificationDate;
        public TextView canrematch_btn;
    }

}
