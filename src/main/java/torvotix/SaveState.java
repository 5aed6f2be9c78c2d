/*
 * Holds the game's saved state as flat fields plus sixteen SaveData slots, and converts it to a
 * fixed binary layout and back. save writes 66 big-endian ints in field order, booleans as 1 or 0,
 * then each slot in index order. load reads the same sequence and returns the byte count. Nothing
 * in the stream marks field boundaries, so load and save must list fields in the same order, and
 * any new field must be added to both and to reset.
 */
package torvotix;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * SaveState - serialized game state.
 * Contains slots array of SaveData entries.
 * Methods: reset(), load(DataInputStream), save(DataOutputStream)
 */
final class SaveState {

    /**
     * gameMode through flagCount are the first eleven ints of the stream, in this order, taking 44
     * bytes.
     */
    int gameMode;
    int stageId;
    int faction;
    int factionIndex;
    int entryIndex;
    int kills;
    int generalKills;
    int generalCount;
    int playerExp;

    int itemCount;
    int flagCount;
    // not serialized
    byte[] scratchBytes;
    byte[] extraBytes;
    /**
     * targetX, targetY, direction and expReward are zeroed by reset but left untouched by load, so
     * they keep whatever value they had before a load.
     */
    int targetX;
    int targetY;
    int direction;
    int expReward;

    /**
     * Serialization resumes here, directly after flagCount, and continues in declaration order
     * down to checksum.
     */
    int questStep;
    int questFlags;
    int enemyCount;
    int enemyHp;
    int battleTurn;
    int battleSeed;

    int cameraX;
    int cameraY;
    int musicId;
    int shotSpriteId;
    int animFrameCount;
    int animTick;

    int animFrameLimit;
    int menuCursor;
    /**
     * Each boolean takes a full 4-byte int in the stream. save writes 1 or 0, and load reads any
     * nonzero value as true.
     */
    boolean menuOpen;
    int shopStock;
    int shopGold;
    int chestOpened;
    int doorLocked;
    int npcIndex;
    int npcState;

    boolean cutsceneActive;
    int cutsceneStep;
    int partyCount;
    int partyLeader;

    int skillPoints;
    int spellCount;
    int equipWeapon;
    int equipArmor;
    int goldFound;
    int sideCount;
    int encounterRate;
    int timeLeft;

    /**
     * This field is private but still part of the stream, between timeLeft and mapWidth.
     */
    private int hiddenFlag;
    int mapWidth;
    int mapHeight;
    boolean autoSave;
    int difficulty;
    boolean tutorialDone;

    int bgmVolume;
    int sfxVolume;

    int textSpeed;
    int screenShake;
    int fadeTimer;
    int transitionType;
    int wipeTimer;
    int slotCount;
    int lastSaveTime;
    int playTime;
    int killCount;
    int deathCount;

    int pendingEvent;
    int pendingArg;
    int pendingFlag;

    /**
     * This is the last int of the header. This class stores and restores it as-is and neither
     * computes nor checks it.
     */
    int checksum;

    // === NESTED ARRAY: 16 slots ===
    SaveData[] slots = new SaveData[16];

    /**
     * Constructor - initialize nested array.
     */
    SaveState() {
        // Every slot is filled here and never replaced, so reset, load and save can call into
        // slots[i] without null checks. The array length, 16, fixes how many slot records the
        // stream carries.
        for (int i = 0; i < slots.length; i++) {
            slots[i] = new SaveData();
        }
    }

    /**
     * reset() - Clear all state to defaults.
     */
    final void reset() {
        // Zeroes every flat field and resets each slot in place rather than allocating new ones.
        gameMode = 0;
        stageId = 0;
        faction = 0;
        factionIndex = 0;
        entryIndex = 0;
        kills = 0;
        generalKills = 0;
        generalCount = 0;
        playerExp = 0;
        itemCount = 0;
        flagCount = 0;
        // The two byte arrays are set to null, not emptied, so code reading them after reset must
        // handle null.
        scratchBytes = null;
        extraBytes = null;
        targetX = 0;
        targetY = 0;
        direction = 0;
        expReward = 0;
        questStep = 0;
        questFlags = 0;
        enemyCount = 0;
        enemyHp = 0;
        battleTurn = 0;
        battleSeed = 0;
        cameraX = 0;
        cameraY = 0;
        musicId = 0;
        shotSpriteId = 0;
        animFrameCount = 0;
        animTick = 0;
        animFrameLimit = 0;
        menuCursor = 0;
        menuOpen = false;
        shopStock = 0;
        shopGold = 0;
        chestOpened = 0;
        doorLocked = 0;
        npcIndex = 0;
        npcState = 0;
        cutsceneActive = false;
        cutsceneStep = 0;
        partyCount = 0;
        partyLeader = 0;
        skillPoints = 0;
        spellCount = 0;
        equipWeapon = 0;
        equipArmor = 0;
        goldFound = 0;
        sideCount = 0;
        encounterRate = 0;
        timeLeft = 0;
        hiddenFlag = 0;
        mapWidth = 0;
        mapHeight = 0;
        autoSave = false;
        difficulty = 0;
        tutorialDone = false;
        bgmVolume = 0;
        sfxVolume = 0;
        textSpeed = 0;
        screenShake = 0;
        fadeTimer = 0;
        transitionType = 0;
        wipeTimer = 0;
        slotCount = 0;
        lastSaveTime = 0;
        playTime = 0;
        killCount = 0;
        deathCount = 0;
        pendingEvent = 0;
        pendingArg = 0;
        pendingFlag = 0;
        checksum = 0;

        for (int i = 0; i < slots.length; i++) {
            slots[i].reset();
        }
    }

    /**
     * load(DataInputStream) - Read state from input stream.
     * Returns bytes read.
     */
    final int load(DataInputStream inputStream) throws IOException {
        // Running total of consumed bytes. Each readInt adds 4, so the header alone contributes
        // 264 (66 × 4).
        int bytesRead = 0;

        // A stream that ends early makes readInt throw EOFException. Fields read so far stay
        // overwritten and the rest keep their old values.
        gameMode = inputStream.readInt();
        bytesRead += 4;
        stageId = inputStream.readInt();
        bytesRead += 4;
        faction = inputStream.readInt();
        bytesRead += 4;
        factionIndex = inputStream.readInt();
        bytesRead += 4;
        entryIndex = inputStream.readInt();
        bytesRead += 4;
        kills = inputStream.readInt();
        bytesRead += 4;
        generalKills = inputStream.readInt();
        bytesRead += 4;
        generalCount = inputStream.readInt();
        bytesRead += 4;
        playerExp = inputStream.readInt();
        bytesRead += 4;
        itemCount = inputStream.readInt();
        bytesRead += 4;
        flagCount = inputStream.readInt();
        bytesRead += 4;
        // The runtime byte arrays are dropped on load instead of read, because save never writes
        // them.
        scratchBytes = null;
        extraBytes = null;
        // questStep follows flagCount directly in the stream, since the runtime-only fields in
        // between take no bytes.
        questStep = inputStream.readInt();
        bytesRead += 4;
        questFlags = inputStream.readInt();
        bytesRead += 4;
        enemyCount = inputStream.readInt();
        bytesRead += 4;
        enemyHp = inputStream.readInt();
        bytesRead += 4;
        battleTurn = inputStream.readInt();
        bytesRead += 4;
        battleSeed = inputStream.readInt();
        bytesRead += 4;
        cameraX = inputStream.readInt();
        bytesRead += 4;
        cameraY = inputStream.readInt();
        bytesRead += 4;
        musicId = inputStream.readInt();
        bytesRead += 4;
        shotSpriteId = inputStream.readInt();
        bytesRead += 4;
        animFrameCount = inputStream.readInt();
        bytesRead += 4;
        animTick = inputStream.readInt();
        bytesRead += 4;
        animFrameLimit = inputStream.readInt();
        bytesRead += 4;
        menuCursor = inputStream.readInt();
        bytesRead += 4;
        menuOpen = inputStream.readInt() != 0;
        bytesRead += 4;
        shopStock = inputStream.readInt();
        bytesRead += 4;
        shopGold = inputStream.readInt();
        bytesRead += 4;
        chestOpened = inputStream.readInt();
        bytesRead += 4;
        doorLocked = inputStream.readInt();
        bytesRead += 4;
        npcIndex = inputStream.readInt();
        bytesRead += 4;
        npcState = inputStream.readInt();
        bytesRead += 4;
        cutsceneActive = inputStream.readInt() != 0;
        bytesRead += 4;
        cutsceneStep = inputStream.readInt();
        bytesRead += 4;
        partyCount = inputStream.readInt();
        bytesRead += 4;
        partyLeader = inputStream.readInt();
        bytesRead += 4;
        skillPoints = inputStream.readInt();
        bytesRead += 4;
        spellCount = inputStream.readInt();
        bytesRead += 4;
        equipWeapon = inputStream.readInt();
        bytesRead += 4;
        equipArmor = inputStream.readInt();
        bytesRead += 4;
        goldFound = inputStream.readInt();
        bytesRead += 4;
        sideCount = inputStream.readInt();
        bytesRead += 4;
        encounterRate = inputStream.readInt();
        bytesRead += 4;
        timeLeft = inputStream.readInt();
        bytesRead += 4;
        hiddenFlag = inputStream.readInt();
        bytesRead += 4;
        mapWidth = inputStream.readInt();
        bytesRead += 4;
        mapHeight = inputStream.readInt();
        bytesRead += 4;
        autoSave = inputStream.readInt() != 0;
        bytesRead += 4;
        difficulty = inputStream.readInt();
        bytesRead += 4;
        tutorialDone = inputStream.readInt() != 0;
        bytesRead += 4;
        bgmVolume = inputStream.readInt();
        bytesRead += 4;
        sfxVolume = inputStream.readInt();
        bytesRead += 4;
        textSpeed = inputStream.readInt();
        bytesRead += 4;
        screenShake = inputStream.readInt();
        bytesRead += 4;
        fadeTimer = inputStream.readInt();
        bytesRead += 4;
        transitionType = inputStream.readInt();
        bytesRead += 4;
        wipeTimer = inputStream.readInt();
        bytesRead += 4;
        slotCount = inputStream.readInt();
        bytesRead += 4;
        lastSaveTime = inputStream.readInt();
        bytesRead += 4;
        playTime = inputStream.readInt();
        bytesRead += 4;
        killCount = inputStream.readInt();
        bytesRead += 4;
        deathCount = inputStream.readInt();
        bytesRead += 4;
        pendingEvent = inputStream.readInt();
        bytesRead += 4;
        pendingArg = inputStream.readInt();
        bytesRead += 4;
        pendingFlag = inputStream.readInt();
        bytesRead += 4;
        // checksum ends the fixed header, and the slot records start immediately after it with no
        // separator.
        checksum = inputStream.readInt();
        bytesRead += 4;

        for (int i = 0; i < slots.length; i++) {
            // Each slot reads its own record and reports its size, so the returned total is 264
            // plus the sum of those sizes.
            bytesRead = bytesRead + slots[i].readFrom(inputStream);
        }

        // The count only tallies what was read and says nothing about bytes left in the stream.
        return bytesRead;
    }

    /**
     * save(DataOutputStream) - Write state to output stream.
     */
    final void save(DataOutputStream outputStream) throws IOException {
        // A null stream makes save a no-op without error.
        if (outputStream == null) {
            return;
        }

        // Write order must stay identical to load's read order. Swapping two lines here shifts
        // every later field when reading.
        outputStream.writeInt(gameMode);
        outputStream.writeInt(stageId);
        outputStream.writeInt(faction);
        outputStream.writeInt(factionIndex);
        outputStream.writeInt(entryIndex);
        outputStream.writeInt(kills);
        outputStream.writeInt(generalKills);
        outputStream.writeInt(generalCount);
        outputStream.writeInt(playerExp);
        outputStream.writeInt(itemCount);
        outputStream.writeInt(flagCount);
        outputStream.writeInt(questStep);
        outputStream.writeInt(questFlags);
        outputStream.writeInt(enemyCount);
        outputStream.writeInt(enemyHp);
        outputStream.writeInt(battleTurn);
        outputStream.writeInt(battleSeed);
        outputStream.writeInt(cameraX);
        outputStream.writeInt(cameraY);
        outputStream.writeInt(musicId);
        outputStream.writeInt(shotSpriteId);
        outputStream.writeInt(animFrameCount);
        outputStream.writeInt(animTick);
        outputStream.writeInt(animFrameLimit);
        outputStream.writeInt(menuCursor);
        // Booleans become 1 or 0, so each field keeps the fixed 4-byte width.
        outputStream.writeInt(menuOpen ? 1 : 0);
        outputStream.writeInt(shopStock);
        outputStream.writeInt(shopGold);
        outputStream.writeInt(chestOpened);
        outputStream.writeInt(doorLocked);
        outputStream.writeInt(npcIndex);
        outputStream.writeInt(npcState);
        outputStream.writeInt(cutsceneActive ? 1 : 0);
        outputStream.writeInt(cutsceneStep);
        outputStream.writeInt(partyCount);
        outputStream.writeInt(partyLeader);
        outputStream.writeInt(skillPoints);
        outputStream.writeInt(spellCount);
        outputStream.writeInt(equipWeapon);
        outputStream.writeInt(equipArmor);
        outputStream.writeInt(goldFound);
        outputStream.writeInt(sideCount);
        outputStream.writeInt(encounterRate);
        outputStream.writeInt(timeLeft);
        outputStream.writeInt(hiddenFlag);
        outputStream.writeInt(mapWidth);
        outputStream.writeInt(mapHeight);
        outputStream.writeInt(autoSave ? 1 : 0);
        outputStream.writeInt(difficulty);
        outputStream.writeInt(tutorialDone ? 1 : 0);
        outputStream.writeInt(bgmVolume);
        outputStream.writeInt(sfxVolume);
        outputStream.writeInt(textSpeed);
        outputStream.writeInt(screenShake);
        outputStream.writeInt(fadeTimer);
        outputStream.writeInt(transitionType);
        outputStream.writeInt(wipeTimer);
        outputStream.writeInt(slotCount);
        outputStream.writeInt(lastSaveTime);
        outputStream.writeInt(playTime);
        outputStream.writeInt(killCount);
        outputStream.writeInt(deathCount);
        outputStream.writeInt(pendingEvent);
        outputStream.writeInt(pendingArg);
        outputStream.writeInt(pendingFlag);
        outputStream.writeInt(checksum);

        // Slots follow the header in index order 0 to 15, matching the loop in load.
        for (int i = 0; i < slots.length; i++) {
            slots[i].writeTo(outputStream);
        }
    }
}
