package com.lorrolix.fireworks;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.lorrolix.fireworks.grid.Level;
import com.lorrolix.fireworks.grid.LevelPack;
import com.lorrolix.fireworks.scenes.GameSceneManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * User data
 *
 */
public class UserData {

    // Preferences
    private final SharedPreferences mPreferences;

    // Preferences keys
    private static final String ANSWERED_FORM = "alreadyAnsweredForm";
    public static final String LAST_LEVEL_CLEARED_KEY = "lastLevelCleared";
    private static final String LAST_LEVEL_CLEARED_KIDS_KEY = "lastLevelKidsCleared";
    private static final String LAST_LEVEL_PACK_CLEARED_KEY = "lastLevelPackCleared";
    private static final String LAST_LEVEL_PACK_CLEARED_KIDS_KEY = "lastLevelPackKidsCleared";
    private static final String UNLOCKED_KEY_PREFIX = "unlocked_";
    private static final String UNLOCKED_KEY_KIDS_PREFIX = "unlockedkids_";
    private static final String HSCORE_KEY_PREFIX = "highscore_";
    private static final String STARS_KEY_PREFIX = "stars_";
    public static final String RATING_KEY = "Rating";
    private static final String CONTROL_GROUP = "playerControlGroup";
    private static final String PREFERENCES_FILE_VERSION_KEY = "prefsVersion";
    private static final String VERSION_HISTORY_KEY = "appVersionHistory";
    private static final String YEAR_OF_BIRTH_KEY = "yearOfBirth";
    public static int NUMBER_OF_GROUPS = 3;

    public UserData(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    /**
     * User was asked to answer the form, yes or no
     *
     * @return true if answered, false if not
     */
    public boolean hasAnsweredForm() {
        return mPreferences.getBoolean(ANSWERED_FORM, false);
    }

    public void setHasAnsweredForm(boolean pValue) {
        mPreferences.edit().putBoolean(ANSWERED_FORM, pValue).commit();
    }

    public void setYearOfBirth(int pYear) {
        mPreferences.edit().putInt(YEAR_OF_BIRTH_KEY, pYear).commit();
    }

    /**
     * Copies normal-mode pack progress to kids mode only when it is ahead, so kids progress never
     * moves backwards.
     */
    public void forceLastPackKidsMode() {
        if (mPreferences.getInt(LAST_LEVEL_PACK_CLEARED_KEY, 0) > mPreferences
                .getInt(LAST_LEVEL_PACK_CLEARED_KIDS_KEY, 0)) {
            mPreferences
                    .edit()
                    .putInt(LAST_LEVEL_PACK_CLEARED_KIDS_KEY,
                            mPreferences.getInt(LAST_LEVEL_PACK_CLEARED_KEY, 0))
                    .commit();
        }
    }

    public void forceLastLevelKidsMode() {
        // Both sides default to -1 when absent, so a stored 0 on the normal side still counts as
        // ahead of a missing kids value.
        if (mPreferences.getInt(LAST_LEVEL_CLEARED_KEY, -1) > mPreferences
                .getInt(LAST_LEVEL_CLEARED_KIDS_KEY, -1)) {
            mPreferences
                    .edit()
                    .putInt(LAST_LEVEL_CLEARED_KIDS_KEY,
                            mPreferences.getInt(LAST_LEVEL_CLEARED_KEY, -1))
                    .commit();
        }
    }

    /**
     * Returns number of stars for a level
     */
    public int getStars(String levelId) {
        String starsKey = getStarsKey(levelId);
        return mPreferences.getInt(starsKey, 0);
    }

    /**
     * Updates stars for a level if higher than the current stored amount of
     * stars
     */
    public void verifyAndUpdateStars(int stars, String levelId) {
        String starsKey = getStarsKey(levelId);
        int curStars = mPreferences.getInt(starsKey, 0);
        // Only a higher value is stored. Equal or lower stars are ignored.
        if (stars > curStars) {
            mPreferences.edit().putInt(starsKey, stars).commit();
        }
    }

    /**
     * Returns value of highscore for the gives level
     */
    public int getHighScore(String levelId) {
        String hScoreKey = getHighScoreKey(levelId);
        return mPreferences.getInt(hScoreKey, 0);
    }

    /**
     * Updates highscore for the given level if it is higher than what was
     * recorded before
     */
    public void verifyAndUpdateHighScore(int score, String levelId) {
        String hScoreKey = getHighScoreKey(levelId);
        int curHScore = mPreferences.getInt(hScoreKey, 0);
        if (score > curHScore) {
            mPreferences.edit().putInt(hScoreKey, score).commit();
        }
    }

    /**
     * Sets the cleared status for the given level
     */
    public void setLevelCleared(String levelId, boolean pCleared) {
        // Normal mode writes both the normal and kids keys, while kids mode writes only the kids
        // key. Nothing is written once the flag is true, so a cleared level cannot be set back to
        // false here.
        String levelClearedKey = getLevelClearedKey(levelId);
        String levelClearedKidsKey = getLevelClearedKidsKey(levelId);
        if (!GameManager.getInstance().isOnKidsMode()) {
            boolean cleared = mPreferences.getBoolean(levelClearedKey, false);
            if (!cleared) {
                mPreferences.edit().putBoolean(levelClearedKey, pCleared)
                        .commit();
                mPreferences.edit().putBoolean(levelClearedKidsKey, pCleared)
                        .commit();
            }
        } else {
            boolean cleared = mPreferences.getBoolean(levelClearedKidsKey,
                    false);
            if (!cleared) {
                mPreferences.edit().putBoolean(levelClearedKidsKey, pCleared)
                        .commit();
            }
        }
    }

    /**
     * Sets the unlocked status for the given level pack
     */
    public void setLevelPackCleared(String levelPackName, boolean pCleared) {
        String levelPackClearedKey = getLevelPackClearedKey(levelPackName);
        String levelPackClearedKidsKey = getLevelPackClearedKidsKey(levelPackName);
        if (!GameManager.getInstance().isOnKidsMode()) {
            boolean cleared = mPreferences.getBoolean(levelPackClearedKey,
                    false);
            if (!cleared) {
                mPreferences.edit().putBoolean(levelPackClearedKey, pCleared)
                        .commit();
                mPreferences.edit()
                        .putBoolean(levelPackClearedKidsKey, pCleared).commit();
            }
        } else {
            boolean cleared = mPreferences.getBoolean(levelPackClearedKidsKey,
                    false);
            if (!cleared) {
                mPreferences.edit()
                        .putBoolean(levelPackClearedKidsKey, pCleared).commit();
            }
        }
    }

    /**
     * Updates level pack unlocked status by reding preferences
     */
    public void initializeLevelPack(LevelPack lp) {
        lp.setUnlocked(isLevelPackUnlocked(lp.getName()),
                isKidsLevelPackUnlocked(lp.getName()));
    }

    public SharedPreferences getSharedPreferences() {
        return mPreferences;
    }

    /**
     * Updates level values by reading preferences
     */
    public void initializeLevel(Level l) {
        l.setHighScore(getHighScore(l.getLevelId()));
        l.setHighStars(getStars(l.getLevelId()));
        l.setUnlocked(isLevelUnlocked(l.getLevelId()),
                isKidsLevelUnlocked(l.getLevelId()));
    }

    /**
     * Obtains unlock data for a level
     */
    public boolean isLevelUnlocked(String levelId) {
        // Reads the same key that setLevelCleared writes.
        return mPreferences.getBoolean(getLevelClearedKey(levelId), false);
    }

    /**
     * Obtains unlock data for a level for kids mode
     */
    public boolean isKidsLevelUnlocked(String levelId) {
        return mPreferences.getBoolean(getLevelClearedKidsKey(levelId), false);
    }

    /**
     * Obtain player control group a value of -1 means no group has been assigned yet
     */
    public int getControlGroup() {
        return mPreferences.getInt(CONTROL_GROUP, -1);
    }

    /**
     * Assigns the user to a control group
     */
    public void setControlGroup(int pGroupNumber) {
        mPreferences.edit().putInt(CONTROL_GROUP, pGroupNumber).commit();
    }

    /**
     * Versions of the app that have been installed on the user's device.
     * This includes versions previous to the one currently installed.
     */
    public Set<String> getVersionHistory() {
        // History is one comma-joined string. An empty or missing value gives an empty set, and
        // duplicates collapse in the set.
        List<String> h = new ArrayList<String>();
        String serializedHistory = mPreferences.getString(VERSION_HISTORY_KEY, "");
        if (serializedHistory.length() > 0)
            h = Arrays.asList(serializedHistory.split(","));
        return new HashSet<String>(h);
    }

    /**
     * Entries must not contain commas, or they split into several versions on reading. Empty
     * entries are dropped, and the trailing comma is removed, so {"1.0.6", "1.1.0"} becomes
     * "1.0.6,1.1.0" in set iteration order.
     */
    public void setVersionHistory(Set<String> history) {
        StringBuilder histSb = new StringBuilder();

        for (String version : history) {
            if (version.length() > 0) {
                histSb.append(version);
                histSb.append(',');
            }
        }

        if (histSb.length() > 0)
            histSb.deleteCharAt(histSb.length() - 1);

        mPreferences.edit().putString(VERSION_HISTORY_KEY, histSb.toString()).commit();
    }

    /**
     * User has already answered rating at included prompt
     */
    public void setRatingAnswered(boolean pAnswered) {
        mPreferences.edit().putBoolean(RATING_KEY, pAnswered).commit();
    }

    /**
     * @return true if answered, false if not*
     */
    public boolean isRatingAnswered() {
        return mPreferences.getBoolean(RATING_KEY, false);
    }

    /**
     * Obtains the numeric app version stored with the preferences file
     */
    public int getPreferencesVersion() {
        return mPreferences.getInt(PREFERENCES_FILE_VERSION_KEY, 0);
    }

    /**
     * Get the stored installed versions and add the current version to the list.
     * In case no versions are found, seed the list with predetermined values.
     */
    public void updateVersionHistory() {
        Set<String> hist = getVersionHistory();
        // Seeding runs before the current version is added, so the emptiness check sees only
        // stored history.
        seedVersionHistory(hist);
        String versionName = "";
        try {
            Context ctx = GameSceneManager.getInstance().getBaseGame().getApplicationContext();
            String pkg = ctx.getPackageName();
            versionName = ctx.getPackageManager().getPackageInfo(
                    pkg, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // If the package lookup fails, the name stays empty and the current version is not
        // recorded, although the seed may already have been written.
        if (versionName.length() != 0) {
            hist.add(versionName);
            setVersionHistory(hist);
        }
    }

    /**
     * In case no version history is stored, create one based on
     * the pref version and the presence of an answered rating value.
     *
     * @param curHist Version history set, can be empty but not null
     */
    private void seedVersionHistory(Set<String> curHist) {
        int prefsVersion = getPreferencesVersion();
        boolean hasAnsweredRating = mPreferences.contains(RATING_KEY);

        // Example: for version 1.0.6 the new value will be 1 . 0 . 6
        if (prefsVersion == 0 && hasAnsweredRating)
            prefsVersion = 106;

        // Seeds only when nothing is stored yet and a version is known. An existing history is
        // never altered here.
        if (curHist.isEmpty() && prefsVersion > 0) {
            String pVer = Integer.toString(prefsVersion);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < pVer.length(); i++) {
                sb.append(pVer.charAt(i));
                sb.append('.');
            }
            sb.deleteCharAt(sb.length() - 1);

            curHist.add(sb.toString());
            setVersionHistory(curHist);
        }
    }

    /**
     * In case a previous preferences file is found, it will
     * be converted to the new value scheme with new keys.
     */
    public void convertPreferencesFile() {
        GameManager gm = GameManager.getInstance();
        ResourceManager rm = ResourceManager.getInstance();

        String versionName = "";
        int prefsVersion = mPreferences.getInt(PREFERENCES_FILE_VERSION_KEY, 0);

        try {
            Context ctx = GameSceneManager.getInstance().getBaseGame().getApplicationContext();
            String pkg = ctx.getPackageName();
            versionName = ctx.getPackageManager().getPackageInfo(
                    pkg, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Dots are stripped before parsing, so "1.0.4" gives 104 and "1.1.0" gives 110. The
        // version name must contain only digits and dots, and a two-digit part such as "1.0.10"
        // gives 1010, which compares above 106.
        int currentVersion = Integer.parseInt(versionName.replaceAll("\\.", ""));
        // Running version 1.0.4 or older
        if (currentVersion <= 104) {
            // The default of 1 means a missing key also triggers the reset to pack 0, level 58.
            if (mPreferences.getInt(LAST_LEVEL_PACK_CLEARED_KEY, 1) > 0) {
                // Reset progress to the first levelpack
                mPreferences.edit().putInt(LAST_LEVEL_PACK_CLEARED_KEY, 0).commit();
                mPreferences.edit().putInt(LAST_LEVEL_CLEARED_KEY, 58).commit();
            }
        }
        // Upgrading from version 1.0.6 or older
        else if (currentVersion > 106 && prefsVersion < 107) {
            int currentLevelpack = mPreferences.getInt(
                    LAST_LEVEL_PACK_CLEARED_KEY, 0);
            int currentLevel = 0;
            // Walks packs 0 through the stored pack index inclusive, so the pack list must hold at
            // least currentLevelpack + 1 entries.
            for (int lp = 0; lp <= currentLevelpack; lp++) {
                LevelPack pack = rm.getLevelPacks().get(lp);

                // Unlock the whole levelpack
                pack.unlock();
                // Which keys this writes depends on whether kids mode is on while the conversion
                // runs.
                setLevelPackCleared(pack.getName(), true);
                gm.setCurrentLevelPack(pack);

                // Retrieve the number of cleared levels in this package
                if (lp == currentLevelpack)
                    currentLevel = mPreferences.getInt(LAST_LEVEL_CLEARED_KEY, 0);
                else
                    currentLevel = pack.getLevels().size() - 1;

                // Unlock all these levels
                for (int l = 0; l <= currentLevel && l < pack.getLevels().size(); l++) {
                    Level lel = pack.getLevels().get(l);
                    lel.unlock();
                    setLevelCleared(lel.getLevelId(), true);
                    gm.setCurrentLevel(lel);
                }
            }
            // Force the user to get to the current state
            if (currentLevelpack > 0 || currentLevel > 0) {
                gm.performLevelProgression(rm, this, true);
            }
        }
        // Reading the history here means any device that ever installed 1.1.0 or 1.1.1 gets all
        // packs unlocked on every run.
        if (getVersionHistory().contains("1.1.0") || getVersionHistory().contains("1.1.1")) {
            unlockAllPacks();
        }
        // Written last and regardless of branch, so later runs see the current version as the file
        // version.
        mPreferences.edit().putInt(PREFERENCES_FILE_VERSION_KEY, currentVersion).commit();
    }

    /**
     * Add a user to a control group
     */
    public void addUserToControlGroup() {
        // Only users with no group yet and none of the listed older versions in their history are
        // assigned.
        if ((getControlGroup() == -1) &&
                (!getVersionHistory().contains("1.0.7")) &&
                (!getVersionHistory().contains("1.0.6")) &&
                (!getVersionHistory().contains("1.0.5")) &&
                (!getVersionHistory().contains("1.0.4")) &&
                (!getVersionHistory().contains("1.0.3"))) { //only do this if not already on a group and no older version was installed
            // nextInt(3) gives 0 to 2, so groups run from 1 to NUMBER_OF_GROUPS. -1 stays reserved
            // for no group.
            setControlGroup(ResourceManager.DICE
                    .nextInt(UserData.NUMBER_OF_GROUPS) + 1);
            FireworksAnalytics.trackEvent(
                    FireworksAnalytics.EVENT_CATEGORY_CONTROL_GROUP,
                    FireworksAnalytics.EVENT_ACTION_ADDED_TO_CONTROL_GROUP,
                    "" + getControlGroup(),
                    0);
        }
        // Runs whether or not a group was assigned.
        unlockAllPacks();
    }

    /**
     * Unlocks every level pack and its first level, but leaves the remaining levels locked
     */
    private void unlockAllPacks() {
        // Calls unlock on the objects in memory and marks the first pack bought in the shop data.
        // None of the unlock keys in this class are written here. Every pack must have at least
        // one level.
        List<LevelPack> packs = ResourceManager.getInstance().getLevelPacks();
        GameManager.getInstance().getShopData().setFirstPackBought(true);
        for (int i = 0; i < packs.size(); i++) {
            packs.get(i).unlock();
            packs.get(i).getLevels().get(0).unlock();
        }
    }

    // Helpers
    // Preferences key builders
    private boolean isLevelPackUnlocked(String levelPackName) {
        return mPreferences.getBoolean(getLevelPackClearedKey(levelPackName),
                false);
    }

    private boolean isKidsLevelPackUnlocked(String levelPackName) {
        return mPreferences.getBoolean(
                getLevelPackClearedKidsKey(levelPackName), false);
    }

    private String getLevelClearedKey(String levelId) {
        return UNLOCKED_KEY_PREFIX + levelId;
    }

    private String getLevelPackClearedKey(String levelPackName) {
        // Packs and levels share the "unlocked_" prefix, so a pack name equal to a level id would
        // share one key.
        return UNLOCKED_KEY_PREFIX + levelPackName;
    }

    private String getLevelClearedKidsKey(String levelId) {
        return UNLOCKED_KEY_KIDS_PREFIX + levelId;
    }

    private String getLevelPackClearedKidsKey(String levelPackName) {
        return UNLOCKED_KEY_KIDS_PREFIX + levelPackName;
    }

    private String getHighScoreKey(String levelId) {
        return HSCORE_KEY_PREFIX + levelId;
    }

    private String getStarsKey(String levelId) {
        return STARS_KEY_PREFIX + levelId;
    }
}
