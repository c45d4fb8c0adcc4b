/*
 * Checks VoicerChangeAdapter on its own, with no activity: it is built from two voice items and a
 * size, its cells are inflated into a bare FrameLayout, and player state reaches it as local
 * broadcasts. The playing mark needs three things at once: the selected position, a play item set
 * on the adapter, and a PLAYING broadcast. The test changes one of these at a time and reads the
 * marks from freshly built cells.
 */
package com.iflytek.ui.create;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.PcmPlayableItem;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.voicechange.VoiceChangeItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The voicer row: selection, the "more" cell and the playing mark that follows the player. */
@RunWith(RobolectricTestRunner.class)
public class VoicerChangeAdapterTest {

    /**
     * Sets only the id, title and picture name. Every item reuses the same drawable name.
     */
    private static VoiceChangeItem voicer(int id, String title) {
        VoiceChangeItem item = new VoiceChangeItem();
        item.id = id;
        item.title = title;
        item.picName = "voice_change_echo";
        return item;
    }

    private static void playState(Context context, PlayState state) {
        // Imitates the player service's state broadcast. The state travels as the enum constant's
        // name string.
        Intent intent = new Intent(PlayerService.ACTION_PLAY_STATE_CHANGED);
        intent.putExtra(PlayerService.EXTRA_PLAY_STATE, state.name());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        // LocalBroadcastManager delivers on the main looper, so idling the looper runs the
        // adapter's receiver before the next assertion.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theSelectedVoicerShowsPlayingWhileItsItemPlays() {
        Context context = RuntimeEnvironment.getApplication();
        List voicers = new ArrayList();
        voicers.add(voicer(0, "原声"));
        voicers.add(voicer(5, "回声"));
        VoicerChangeAdapter adapter = new VoicerChangeAdapter(context, voicers, 120);
        FrameLayout parent = new FrameLayout(context);

        // Two voices give three cells. Position 2, the last, is the extra "more" cell.
        assertEquals(3, adapter.getCount());
        assertEquals("更多", ((TextView) adapter.getView(2, null, parent).findViewById(R.id.voicer_title)).getText().toString());

        adapter.setSelectPos(1);
        // The play item's path ends with the title of the voice selected at position 1.
        adapter.setPlayItem(new PcmPlayableItem(new String[] { "/sdcard/mywork.pcm回声" }, 16000, 1, 16));
        playState(context, PlayState.PLAYING);
        View cell = adapter.getView(1, null, parent);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.voicer_select).getVisibility());
        assertEquals(View.VISIBLE, cell.findViewById(R.id.voicer_playing).getVisibility());
        // A cell that is not selected shows no playing mark, even while playing.
        assertEquals(View.GONE, adapter.getView(0, null, parent).findViewById(R.id.voicer_playing).getVisibility());

        // READY clears the mark on the selected cell.
        playState(context, PlayState.READY);
        assertEquals(View.GONE, adapter.getView(1, null, parent).findViewById(R.id.voicer_playing).getVisibility());

        // Without a play item of its own (another player use), PLAYING marks nothing.
        playState(context, PlayState.PLAYING);
        assertEquals(View.GONE, adapter.getView(1, null, parent).findViewById(R.id.voicer_playing).getVisibility());
        // Ends the adapter's life after the last broadcast the test sends it.
        adapter.onDestroy();
    }
}
