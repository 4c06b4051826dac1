/*
 * Checks PlayerManager.createVideoPlayer for two player types. Type 0 plays a local path whose
 * length comes from Robolectric's metadata shadow, and its states, progress and buffering are
 * recorded through the listener into this instance's fields. Type 1 starts P2PSService and passes
 * the URL to the remote's addFile. The test sees that call through a dynamic proxy that is bound
 * in place of the real service. JUnit builds a new instance for each test, so the recorded fields
 * start fresh every time.
 */
package com.hb.vplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.media.MediaMetadataRetriever;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPowerManager;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import welbetor.IP2PSRemote;
import welbetor.P2PSService;

@RunWith(RobolectricTestRunner.class)
public class PlayerManagerTest {

	private final List<PlayerStates> states = new ArrayList<>();
	/**
	 * -1 means no progress callback has arrived yet, and the same holds for cached and buffering
	 * below.
	 */
	private int duration = -1;
	private int cached = -1;

	private final HBVideoListener listener = new HBVideoListener() {
		public void onStateChanged(PlayerControl player, PlayerStates state) {
			states.add(state);
		}

		public void onPlayProgressUpdate(PlayerControl player, int d, int position) {
			duration = d;
		}

		public void onPlayingBufferCache(int percent) {
			cached = percent;
		}

		public boolean onError(PlayerControl player, int what, int extra) {
			return false;
		}
	};

	@Test
	public void baiduViewPlaysUrlAndReportsStates() throws Exception {
		// The shadow reports 5000 ms for this path, yet the assertion below expects 5 at the
		// listener, so the view reports progress duration in seconds.
		ShadowMediaMetadataRetriever.addMetadata("/sdcard/course.mp4", MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
		HBVideoPlayerView view = PlayerManager.createVideoPlayer(RuntimeEnvironment.getApplication(), 0);
		view.setOnHBVideoListener(listener);
		view.setVideoUrl("/sdcard/course.mp4");
		view.play();
		// Polls at most 250 times with a 20 ms pause, about 5 s in all, until buffering reports
		// 100. idle runs the work posted to the main looper, and the sleep gives background
		// threads time to move on.
		for (int i = 0; i < 250 && cached != 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(view.isPlaying());
		// Six seconds of looper time pass the 5 s length, so playback can reach END before the
		// states are checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

		assertEquals(5, duration);
		assertTrue(states.contains(PlayerStates.PLAY));
		assertEquals(PlayerStates.END, states.get(states.size() - 1));

		view.destroy();
		// destroy must release the wake lock the player took while playing.
		assertFalse("wake lock held after destroy", ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void li800ViewStartsItsServiceWithTheUrl() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Binder binder = new Binder();
		List<Object[]> added = new ArrayList<>();
		// The proxy records each addFile call's arguments. Every method returns a default for its
		// return type: the binder for IBinder, false, 0, 0L or 0.0 for primitives, and null
		// otherwise.
		IP2PSRemote service = (IP2PSRemote) Proxy.newProxyInstance(IP2PSRemote.class.getClassLoader(),
				new Class<?>[] {IP2PSRemote.class}, (p, m, args) -> {
					if (m.getName().equals("addFile"))
						added.add(args);
					Class<?> r = m.getReturnType();
					return r == IBinder.class ? binder : r == boolean.class ? (Object) false : r == int.class ? (Object) 0
							: r == long.class ? (Object) 0L : r == double.class ? (Object) 0.0 : null;
				});
		// With the interface attached under this descriptor, queryLocalInterface hands the proxy
		// straight to the player. Its calls then run in-process with no parcelling. The descriptor
		// must match the interface's name exactly.
		binder.attachInterface(service, "welbetor.IP2PSRemote");
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, P2PSService.class), binder);

		HBVideoPlayerView view = PlayerManager.createVideoPlayer(app, 1);
		// Creating a type-1 view already starts the service, before any URL is set.
		assertEquals(P2PSService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		view.setVideoUrl("http://127.0.0.1/course/1.m3u8");
		view.play();
		// Runs the bind callback and the play request that were posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, added.size());
		assertEquals("http://127.0.0.1/course/1.m3u8", added.get(0)[0]);
		// The third addFile argument is a JSON string whose "extra" field is itself a JSON string
		// carrying "urls".
		String extra = new JSONObject((String) added.get(0)[2]).getString("extra");
		assertEquals("http://127.0.0.1/course/1.m3u8", new JSONObject(extra).getString("urls"));
	}
}
