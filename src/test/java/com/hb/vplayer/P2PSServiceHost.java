/*
 * Lets Robolectric tests play video through the P2P engine's service. start builds the real
 * P2PSService and registers its binder for that component, so any later bindService to it is
 * answered in-process. playUntil then drives playback by advancing the main looper by the wall
 * time that has passed while it polls a condition. Callers start the host before a player binds
 * and call onDestroy on the returned service once the players have stopped.
 */
package com.hb.vplayer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import welbetor.P2PSService;

/**
 * The host's part for player type 1: Robolectric creates no service on bindService, so the host creates the P2P
 * engine's service (which opens the native library's stand-in) and answers the player's binds with it. Whoever
 * starts it calls onDestroy once the players have stopped.
 */
public final class P2PSServiceHost {

	private P2PSServiceHost() {
	}

	public static P2PSService start(Application app) {
		P2PSService service = Robolectric.setupService(P2PSService.class);
		Intent intent = new Intent(app, P2PSService.class);
		// The binder comes from this one onBind call and is registered under the intent's
		// component, so only binds made after start receive it.
		shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), service.onBind(intent));
		// as on a device, an unbind calls no onServiceDisconnected (the player takes that for a crash and binds again)
		shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
		return service;
	}

	/**
	 * Waits up to 10 s for the condition while the video plays on: its position follows the real clock, the player's
	 * timers the main looper's, so the looper is kept in step with the real clock.
	 */
	public static void playUntil(BooleanSupplier condition) throws InterruptedException {
		// looper holds how many milliseconds of wall time the main looper has already been
		// advanced, counted from start.
		long start = System.currentTimeMillis(), looper = 0;
		while (!condition.getAsBoolean()) {
			long now = System.currentTimeMillis() - start;
			// The test fails once 10000 ms of wall time pass without the condition becoming true.
			assertTrue("timed out", now < 10000);
			// Advances the looper only by the gap since the last pass, so looper time tracks the
			// wall clock without counting any span twice. For example, a pass at 350 ms after one
			// at 340 ms runs 10 ms of looper time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - looper));
			looper = now;
			Thread.sleep(10);
		}
	}
}
