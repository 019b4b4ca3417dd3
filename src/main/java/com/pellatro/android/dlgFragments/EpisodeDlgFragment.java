/*
 * A full-screen dialog with a horizontal list of one season's episodes, scrolled to the one
 * playing, plus a back button and a "see all" link. The caller builds it with newInstance and sets
 * the listener before the user acts. The adapter and the touch and key helpers call back into the
 * static entry points, which close the dialog before telling the listener.
 */
package com.pellatro.android.dlgFragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pellatro.android.R;
import com.pellatro.android.activities.SelectionCallbackDispatcher;
import com.pellatro.android.adapter.PlayEpisodeRecyclerAdapter;
import com.pellatro.android.helper.GetSharedInfo;
import com.pellatro.android.models.EpisodeModel;
import com.pellatro.android.models.WordModels;

import java.util.List;

import kotlin.Unit;

/**
 * The episode player's strip of the season's episodes, the playing one marked. Picking one closes
 * the strip and reports it; "see all" closes it and asks for the season's episode screen; the back
 * button and BACK just close it.
 */
public class EpisodeDlgFragment extends DialogFragment {

    public List<EpisodeModel> episodes;
    public int seasonPosition;
    /**
     * Index in episodes of the episode playing: the list scrolls to it and the adapter marks it.
     */
    public int playingIndex;
    /**
     * Must be set through setOnEpisodeItemListener before the user can pick an episode or press
     * see all, since both call it.
     */
    public OnEpisodeItemListener episodeItemListener;

    public interface OnEpisodeItemListener {
        void OnEpisodeSelected(EpisodeModel episodeModel, int position);

        void OnSeeAllEpisodes();
    }

    public EpisodeDlgFragment() {
    }

    /**
     * The values are set directly on the new fragment rather than passed as arguments.
     */
    public static EpisodeDlgFragment newInstance(List<EpisodeModel> episodes, int seasonPosition, int playingIndex) {
        EpisodeDlgFragment fragment = new EpisodeDlgFragment();
        fragment.episodes = episodes;
        fragment.seasonPosition = seasonPosition;
        fragment.playingIndex = playingIndex;
        return fragment;
    }

    public void setOnEpisodeItemListener(OnEpisodeItemListener listener) {
        this.episodeItemListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the full-screen style applies before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_episode, container, false);
        WordModels words = GetSharedInfo.getWordModel(getContext());
        // 1-based, as in SeriesInfoActivity: position 0 shows "Season 1".
        ((TextView) view.findViewById(R.id.txt_name)).setText("Season " + (seasonPosition + 1));
        TextView seeAllText = view.findViewById(R.id.txt_see_all);
        seeAllText.setText(words.getSee_all());
        ImageButton backButton = view.findViewById(R.id.btn_back);
        // The numbers 0 and 1 tell the shared listener class which of the two controls it serves.
        backButton.setOnTouchListener(new EpisodeTouchListener(this, 0));
        seeAllText.setOnTouchListener(new EpisodeTouchListener(this, 1));

        RecyclerView recyclerView = view.findViewById(R.id.recycler_episode);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The adapter gets the season and the playing index to mark the current episode, and
        // reports picks through the dispatcher.
        recyclerView.setAdapter(new PlayEpisodeRecyclerAdapter(getContext(), episodes, seasonPosition, playingIndex, new SelectionCallbackDispatcher(this)));
        // Puts the playing episode on screen when the strip opens.
        recyclerView.scrollToPosition(playingIndex);

        // Set on the dialog, not on a view, so BACK reaches it whichever item has focus.
        getDialog().setOnKeyListener(new DialogKeyListener(this));
        return view;
    }

    public static Unit onEpisodeSelected(EpisodeDlgFragment fragment, EpisodeModel episodeModel, Integer position) {
        // Returns Unit because the dispatcher calls it as a Kotlin function; the dialog is closed
        // before the listener hears of the pick.
        fragment.dismiss();
        fragment.episodeItemListener.OnEpisodeSelected(episodeModel, position);
        return Unit.INSTANCE;
    }

    // Back button: acts on release; DOWN is consumed so the release comes here.
    public static boolean onPrimaryTouch(EpisodeDlgFragment fragment, View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            fragment.dismiss();
        }
        // MOVE and CANCEL return false and are passed on.
        return event.getAction() == MotionEvent.ACTION_DOWN;
    }

    // "See all", the same way.
    public static boolean onSecondaryTouch(EpisodeDlgFragment fragment, View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            fragment.dismiss();
            // Unlike the back button, see all also tells the listener, after the dialog is closed.
            fragment.episodeItemListener.OnSeeAllEpisodes();
        }
        return event.getAction() == MotionEvent.ACTION_DOWN;
    }

    public static boolean onDialogKey(EpisodeDlgFragment fragment, DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the press of BACK is handled; its release returns false, as does every other key.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            fragment.dismiss();
            return true;
        }
        return false;
    }
}
