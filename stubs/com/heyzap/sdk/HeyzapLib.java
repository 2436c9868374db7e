/*
 * Stand-in for the Heyzap leaderboard SDK, which no package registry serves. It keeps the scores
 * and achievements the game posts in memory on this device and shows a leaderboard as a plain
 * list; nothing reaches a server.
 */
package com.heyzap.sdk;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HeyzapLib {
	/** Scores posted so far by leaderboard id, each as { score, displayScore }. */
	public static final Map<String, List<String[]>> scores = Collections
			.synchronizedMap(new HashMap<String, List<String[]>>());
	/** Achievement ids unlocked so far. */
	public static final Set<String> achievements = Collections
			.synchronizedSet(new LinkedHashSet<String>());

	public static void submitScore(Context context, String score, String displayScore, String levelId) {
		synchronized (scores) {
			if (!scores.containsKey(levelId)) {
				scores.put(levelId, new ArrayList<String[]>());
			}
			scores.get(levelId).add(new String[] { score, displayScore });
		}
	}

	public static void unlockAchievement(Context context, String achievementId) {
		achievements.add(achievementId);
	}

	/** Shows the scores posted under levelId, best first. */
	public static void showLeaderboards(Context context, String levelId) {
		List<String[]> posted;
		synchronized (scores) {
			posted = new ArrayList<String[]>(scores.containsKey(levelId) ? scores.get(levelId)
					: Collections.<String[]> emptyList());
		}
		Collections.sort(posted, new Comparator<String[]>() {
			public int compare(String[] a, String[] b) {
				return Float.compare(Float.parseFloat(b[0]), Float.parseFloat(a[0]));
			}
		});
		String[] items = new String[posted.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = (i + 1) + ". " + posted.get(i)[1];
		}
		new AlertDialog.Builder(context).setTitle(levelId).setItems(items, null).show();
	}
}
