/*
 * updateList flattens a LoadMatchesResponse into NotificationListItem rows: header rows, which
 * keep NotificationListItem's default ITEM_TYPE, invitation rows of type 1 and match rows of type
 * 2. getView picks the layout by type and binds the row. Every button calls
 * activity.handleClickEvents with an action string and either the invitation or the match, the
 * other argument null. The activity rebuilds the rows through updateList and refreshes the grid.
 */
package com.renlavel.android.gms.games.ui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavel.android.gms.common.VGameUtils;
import com.renlavel.android.gms.games.Player;
import com.renlavel.android.gms.games.R;
import com.renlavel.android.gms.games.multiplayer.Invitation;
import com.renlavel.android.gms.games.multiplayer.InvitationBuffer;
import com.renlavel.android.gms.games.multiplayer.Participant;
import com.renlavel.android.gms.games.multiplayer.turnbased.LoadMatchesResponse;
import com.renlavel.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.renlavel.android.gms.games.multiplayer.turnbased.TurnBasedMatchBuffer;
import com.renlavel.android.gms.games.ui.activities.VClientInboxActivity;
import com.renlavel.localization.TextConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The inbox in sections: invitations (accept, ignore), then matches on my turn, on their turn
 * (both opened with "loadmatch") and completed ones (rematch when the match allows it). Each row is
 * its own NotificationListItem; ITEM_TYPE picks the row layout.
 */
public class InboxListAdapter extends BaseAdapter {

    /**
     * The owning screen: it supplies the inflater and the context and receives every button click.
     */
    private VClientInboxActivity activity;
    /**
     * The signed-in player, used only to leave them out of opponent names; when null, every
     * participant is listed.
     */
    private Player me;
    /**
     * One flat list whose index matches the grid position.
     */
    private ArrayList<NotificationListItem> mListItems = new ArrayList<NotificationListItem>();

    public InboxListAdapter(VClientInboxActivity activity, LoadMatchesResponse response, Player me) {
        this.activity = activity;
        this.me = me;
        updateList(response);
    }

    /**
     * Rebuilds the rows from a new inbox; the caller notifies the grid.
     */
    public void updateList(LoadMatchesResponse response) {
        // Cleared first, so a null response leaves an empty inbox.
        mListItems.clear();
        if (response == null) {
            return;
        }
        InvitationBuffer invitations = response.getInvitations();
        // A section appears only with at least one entry, so there are no empty headers. For
        // example, two invitations, no matches on either turn and one completed match give header,
        // two rows, header, row: five rows.
        if (invitations != null && invitations.getCount() > 0) {
            addHeader("Invitations");
            for (Invitation invitation : invitations) {
                NotificationListItem item = new NotificationListItem();
                // Only type 1 and type 2 are set; headers never set ITEM_TYPE.
                item.ITEM_TYPE = 1;
                item.mInvitation = invitation;
                mListItems.add(item);
            }
        }
        addMatches("My Turn", response.getMyTurnMatches());
        addMatches("Their Turn", response.getTheirTurnMatches());
        addMatches("Completed Matches", response.getCompletedMatches());
    }

    private void addHeader(String text) {
        NotificationListItem header = new NotificationListItem();
        header.strHeadertext = text;
        mListItems.add(header);
    }

    private void addMatches(String header, TurnBasedMatchBuffer matches) {
        if (matches != null && matches.getCount() > 0) {
            addHeader(header);
            for (TurnBasedMatch match : matches) {
                NotificationListItem item = new NotificationListItem();
                // All three match sections share type 2; the button text comes from each match's
                // turn status in getView, not from its section.
                item.ITEM_TYPE = 2;
                item.mTurnbasedMatch = match;
                mListItems.add(item);
            }
        }
    }

    @Override
    public int getCount() {
        return mListItems.size();
    }

    @Override
    public NotificationListItem getItem(int position) {
        return mListItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Three row types; getItemViewType must stay below this count or view recycling breaks.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // The list only recycles views of the same type, so convertView always has the layout that
        // this row's type needs.
        return getItem(position).ITEM_TYPE;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is disabled, so tapping a row does nothing; only its buttons act.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final NotificationListItem item = getItem(position);
        // Type 1 takes the invitation layout, type 2 the match layout and any other type the
        // header layout. The choice matters only when a new view is inflated.
        int layout = item.ITEM_TYPE == 1 ? R.layout.n_vg_layout_inbox_item
                : item.ITEM_TYPE == 2 ? R.layout.n_vg_layout_canrematch_item : R.layout.n_vg_layout_inbox_header;
        View view = convertView != null ? convertView : activity.getLayoutInflater().inflate(layout, parent, false);
        // The main text of all three row kinds is read through this one id.
        TextView text = (TextView) view.findViewById(R.id.n_vg_inbox_invitation_txt);
        if (item.ITEM_TYPE == 0) {
            text.setText(item.strHeadertext);
        } else if (item.ITEM_TYPE == 1) {
            final Invitation invitation = item.mInvitation;
            Participant inviter = invitation.getInviter();
            // The inviter's name, a space, then M_Notifications_INVITED_YOU.
            text.setText(inviter.getDisplayName() + " " + TextConstants.M_Notifications_INVITED_YOU);
            ((TextView) view.findViewById(R.id.n_vg_inbox_game_name)).setText(invitation.getGame().getDisplayName());
            ((TextView) view.findViewById(R.id.n_vg_inbox_timestamp)).setText(
                    new SimpleDateFormat("dd MMM yyyy HH:mm").format(new Date(invitation.getCreationTimestamp())));
            loadIcon(view, inviter.getIconImageUrl());
            view.findViewById(R.id.n_vg_inbox_accept_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.handleClickEvents("accept", invitation, null);
                }
            });
            view.findViewById(R.id.n_vg_inbox_ignore_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.handleClickEvents("ignore", invitation, null);
                }
            });
        } else {
            final TurnBasedMatch match = item.mTurnbasedMatch;
            String opponents = "";
            String icon = null;
            // Joins every participant other than the signed-in player with ", ", and the icon ends
            // up as the last such participant's. For example, participants me, A and B give "A, B"
            // and B's icon; a participant with no player is always listed.
            for (Participant participant : match.getParticipants()) {
                if (me == null || participant.getPlayer() == null || !me.getPlayerId().equals(participant.getPlayer().getPlayerId())) {
                    opponents += (opponents.equals("") ? "" : ", ") + participant.getDisplayName();
                    icon = participant.getIconImageUrl();
                }
            }
            text.setText(opponents);
            ((TextView) view.findViewById(R.id.n_vg_inbox_game_name)).setText(match.getGame().getDisplayName());
            loadIcon(view, icon);
            TextView button = (TextView) view.findViewById(R.id.n_vg_inbox_canrematch_btn);
            final boolean completed = match.getTurnStatus() == TurnBasedMatch.MATCH_TURN_STATUS_COMPLETE;
            // The button is hidden only for a completed match that cannot be rematched.
            button.setVisibility(!completed || match.canRematch() ? View.VISIBLE : View.GONE);
            // A completed match says "Rematch", my turn says PLAY, and any other status says VIEW;
            // both non-completed cases send "loadmatch".
            button.setText(completed ? "Rematch" : match.getTurnStatus() == TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN
                    ? TextConstants.M_TOURNAMENTS_Screen_TEXT_PLAY : TextConstants.M_TOURNAMENTS_Screen_TEXT_VIEW);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.handleClickEvents(completed ? "rematch" : "loadmatch", null, match);
                }
            });
        }
        return view;
    }

    private void loadIcon(View row, String url) {
        // user_default_icon is passed as the fallback picture for the participant icon.
        VGameUtils.loadImages(url, (ImageView) row.findViewById(R.id.n_vg_inbox_participant_icon),
                activity.getApplicationContext(), R.drawable.user_default_icon);
    }
}
