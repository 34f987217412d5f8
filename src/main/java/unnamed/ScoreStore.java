/*
 * Keeps best scores per run id and a language preference in shared preferences, and names an
 * atomic file for a saved run. saveScore reads the current list through loadScores, merges the new
 * result into any entry with the same id, then writes the sorted, trimmed list back under
 * "scores". The fields are typed Object because a second constructor reuses them, so the
 * preference methods work only on instances built from a host activity.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AtomicFile;

import com.telrovex.game.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

// Best runs, kept in shared preferences as a JSON array of at most ten entries.
public final class ScoreStore {
    public final Object prefs;
    public final Object savedRunFile;

    public ScoreStore(MainActivity host) {
        prefs = host.getSharedPreferences("telrovex", Context.MODE_PRIVATE);
        savedRunFile = new AtomicFile(new File(host.getFilesDir(), "saved-run-v1.bin"));
    }

    // The same two fields also serve to hold a text and its source.
    public ScoreStore(CharSequence text, TextSource source) {
        this.prefs = text;
        this.savedRunFile = source;
    }

    /**
     * A stored "german" flag wins; when absent, the default is true only if the default locale's
     * language is "de".
     */
    public boolean isGerman() {
        return ((SharedPreferences) prefs).getBoolean("german",
                Intrinsics.areEqual(Locale.getDefault().getLanguage(), "de"));
    }

    public void saveScore(long id, int score, boolean boss) {
        try {
            List<HighScore> scores = loadScores();
            HighScore prev = null;
            // Merge example: stored id 5 with score 80 and boss true, then saveScore(5, 60, false)
            // keeps score 80 and boss true, so a score never drops and the boss flag never clears.
            for (HighScore e : scores) if (e.id == id) { prev = e; break; }
            // Copied first so the list returned by loadScores is never modified.
            List<HighScore> m = new ArrayList<>(scores);
            m.removeIf(e -> e.id == id);
            m.add(new HighScore(id, Math.max(score, prev != null ? prev.score : 0),
                    boss || (prev != null && prev.boss)));
            // The comparator puts higher scores first.
            List<HighScore> sorted = CollectionsKt.sortedWith(m,
                    (a, b) -> Integer.compare(b.score, a.score));
            // A result below ten others is dropped here, even when it is new.
            List<HighScore> top = CollectionsKt.take(sorted, 10);
            JSONArray arr = new JSONArray();
            for (HighScore e : top)
                arr.put(new JSONObject().put("id", e.id).put("score", e.score).put("boss", e.boss));
            ((SharedPreferences) prefs).edit().putString("scores", arr.toString()).apply();
        } catch (JSONException e) {
            // The checked JSONException from put leaves unwrapped.
            throw sneakyThrow(e);
        }
    }

    public List<HighScore> loadScores() {
        try {
            // A missing key parses as an empty array.
            JSONArray arr = new JSONArray(((SharedPreferences) prefs).getString("scores", "[]"));
            List<HighScore> l = new ArrayList<>(arr.length());
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                l.add(new HighScore(o.getLong("id"), o.getInt("score"), o.getBoolean("boss")));
            }
            return l;
        } catch (Exception e) {
            // Any parse or missing-field failure gives an empty list instead of a partial
            // list, so the next save rebuilds the stored value from that.
            return CollectionsKt.emptyList();
        }
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so a checked exception is thrown without a throws clause;
        // callers write throw sneakyThrow(e) because it never returns.
        throw (T) thrown;
    }
}
