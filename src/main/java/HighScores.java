/*
 * Keeps two five-slot tables of name and score pairs, sorted lowest score first, plus a sound
 * setting, in one shared instance saved as record 1 of the "captdefuser" record store. getInstance
 * builds the instance once, and its constructor loads the record. addEntry picks a table by mode,
 * then insertEntry adds the entry, re-sorts and records the new count through setEntries. save
 * writes everything back in the same layout that load reads, and canInsert tells beforehand
 * whether a score would get into a table.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class HighScores
{
    /**
     * First table's names, where slot i pairs with scores[i]. The counting loops stop at the first
     * null, so entries are kept packed from slot 0.
     */
    public String[] names;

    public int[] scores;
    /**
     * Second table, laid out and kept the same way as names and scores.
     */
    public String[] names2;
    public int[] scores2;
    // Sound on (0) or off (any other value), kept with the tables
    public int soundSetting;
    /**
     * Entry counts of the two tables, either as loaded or as last set by setEntries. save writes
     * them ahead of the pairs, and load uses them to know how many pairs to read.
     */
    private byte countA;
    private byte countB;
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static HighScores instance;

    /**
     * If the constructor throws while loading, instance stays null and the next call tries again.
     */
    public static final synchronized HighScores getInstance(MIDlet owner) throws IOException, RecordStoreException
    {
        if (instance == null)
        {
            instance = new HighScores(owner);
        }
        return instance;
    }

    private HighScores(MIDlet owner) throws IOException, RecordStoreException
    {
        soundSetting = 0;
        names = new String[5];
        names2 = new String[5];
        scores = new int[5];
        scores2 = new int[5];
        countA = 0;
        countB = 0;
        // The defaults set above remain when the store holds no saved data yet.
        load();
    }

    private synchronized void load() throws IOException, RecordStoreException
    {
        RecordStore recordStore = null;
        DataInputStream dataInputStream = null;
        try
        {
            // Opening with create set to true makes the store on first run.
            recordStore = RecordStore.openRecordStore("captdefuser", true);
            if (recordStore.getNumRecords() == 0)
            {
                // The empty record becomes record 1, so that save can later overwrite it with
                // setRecord(1, ...), which needs the record to exist.
                recordStore.addRecord(null, 0, 0);
                return;
            }
            final byte[] data = recordStore.getRecord(1);
            // A record with no data, such as the one added on first run, comes back as null and
            // leaves the defaults in place.
            if (data != null)
            {
                dataInputStream = new DataInputStream(new ByteArrayInputStream(data));
                // Layout is int soundSetting, int countA, int countB, then countA name/score pairs
                // for the first table and countB for the second. Each count must be at most 5.
                soundSetting = dataInputStream.readInt();
                countA = (byte)dataInputStream.readInt();
                byte remainingA = countA;
                countB = (byte)dataInputStream.readInt();
                byte remainingB = countB;
                byte indexA = 0;
                while (remainingA > 0)
                {
                    names[indexA] = dataInputStream.readUTF();
                    scores[indexA] = dataInputStream.readInt();
                    --remainingA;
                    ++indexA;
                }
                byte indexB = 0;
                while (remainingB > 0)
                {
                    names2[indexB] = dataInputStream.readUTF();
                    scores2[indexB] = dataInputStream.readInt();
                    --remainingB;
                    ++indexB;
                }
                sortPrimary();
                sortSecondary();
            }
        }
        finally
        {
            // Close errors are swallowed so they do not replace an exception from the reading
            // above.
            if (dataInputStream != null)
            {
                try
                {
                    dataInputStream.close();
                }
                catch (Exception e)
                {
                }
            }
            if (recordStore != null)
            {
                try
                {
                    recordStore.closeRecordStore();
                }
                catch (Exception e)
                {
                }
            }
        }
    }

    /**
     * Sorts the filled part of names and scores by ascending score with an exchange sort, moving
     * each name with its score. Each slot i is compared with every later slot and takes any
     * smaller score, so scores 30, 10, 20 become 10, 20, 30.
     */
    private final void sortPrimary()
    {
        byte count = 0;
        // Counts the entries from slot 0 up to the first null. The ++count != 5 test ends the loop
        // before names[5] would be read. Example: a, b, null gives 2.
        while (names[count] != null && ++count != 5) {}
        final int n = count - 1;
        for (byte i = 0; i < n; ++i)
        {
            for (byte j = (byte)(i + 1); j < count; ++j)
            {
                if (scores[j] < scores[i])
                {
                    final int temp = scores[i];
                    scores[i] = scores[j];
                    scores[j] = temp;
                    final String tempName = names[i];
                    names[i] = names[j];
                    names[j] = tempName;
                }
            }
        }
    }

    /**
     * Same as sortPrimary, applied to names2 and scores2.
     */
    private final void sortSecondary()
    {
        byte count = 0;
        while (names2[count] != null && ++count != 5) {}
        final int n = count - 1;
        for (byte i = 0; i < n; ++i)
        {
            for (byte j = (byte)(i + 1); j < count; ++j)
            {
                if (scores2[j] < scores2[i])
                {
                    final int temp = scores2[i];
                    scores2[i] = scores2[j];
                    scores2[j] = temp;
                    final String tempName = names2[i];
                    names2[i] = names2[j];
                    names2[j] = tempName;
                }
            }
        }
    }

    /**
     * Writes soundSetting, both counts, then the non-null pairs of each table in slot order, and
     * overwrites record 1. The store is opened without create, so this relies on load having made
     * the store and record 1 first, which the constructor does.
     */
    public final synchronized void save(final boolean force) throws IOException, RecordStoreException
    {
        RecordStore recordStore = null;
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try
        {
            dataOutputStream.writeInt(soundSetting);
            dataOutputStream.writeInt(countA);
            dataOutputStream.writeInt(countB);
            // Both tables are written one after the other, in the order load() reads them
            for (byte i = 0; i < 5; ++i)
            {
                if (names[i] != null)
                {
                    dataOutputStream.writeUTF(names[i]);
                    dataOutputStream.writeInt(scores[i]);
                }
            }
            for (byte i = 0; i < 5; ++i)
            {
                if (names2[i] != null)
                {
                    dataOutputStream.writeUTF(names2[i]);
                    dataOutputStream.writeInt(scores2[i]);
                }
            }
            final byte[] array = byteArrayOutputStream.toByteArray();
            recordStore = RecordStore.openRecordStore("captdefuser", false);
            recordStore.setRecord(1, array, 0, array.length);
        }
        finally
        {
            try
            {
                dataOutputStream.close();
            }
            catch (Exception e)
            {
            }
            if (recordStore != null)
            {
                try
                {
                    recordStore.closeRecordStore();
                }
                catch (Exception e)
                {
                }
            }
        }
    }

    /**
     * Mode 1 selects names and scores, mode 2 selects names2 and scores2, and any other mode
     * adds nothing.
     */
    public final synchronized void addEntry(final String name, final int score, final int mode)
    {
        if (mode == 1)
        {
            insertEntry(name, score, names, scores, mode);
        }
        else if (mode == 2)
        {
            insertEntry(name, score, names2, scores2, mode);
        }
    }

    public final synchronized void insertEntry(final String name, final int times, final String[] names, final int[] scores, final int mode)
    {
        byte count = 0;
        while (names[count] != null && ++count != 5) {}
        if (mode == 1)
        {
            // Sorting puts the largest score in slot 4 when the table is full. The sort acts on
            // the field tables, and addEntry passes those same arrays.
            sortPrimary();
        }
        else if (mode == 2)
        {
            sortSecondary();
        }
        boolean isDuplicate = false;
        // A full table takes the new score only if it is strictly below the worst, which it
        // replaces. Example: 10, 20, 30, 40, 50 with 25 becomes 10, 20, 30, 40, 25, which sorts to
        // 10, 20, 25, 30, 40.
        if (count == 5 && times < scores[4])
        {
            names[4] = name;
            scores[4] = times;
        }
        else if (count < 5)
        {
            // An identical name and score pair is not added twice. This check runs only when the
            // table has room.
            for (int i = 0; i < 5; ++i)
            {
                if (names[i] != null && names[i].equals(name) && scores[i] == times)
                {
                    isDuplicate = true;
                    break;
                }
            }
            if (!isDuplicate)
            {
                names[count] = name;
                scores[count] = times;
            }
        }
        // Counts again after the change so that the stored count matches the filled slots that
        // save writes.
        byte newCount = 0;
        while (names[newCount] != null && ++newCount != 5) {}
        final int last = newCount - 1;
        for (int i = 0; i < last; ++i)
        {
            for (int j = i + 1; j < newCount; ++j)
            {
                if (scores[j] < scores[i])
                {
                    final int temp = scores[i];
                    scores[i] = scores[j];
                    scores[j] = temp;
                    final String tempName = names[i];
                    names[i] = names[j];
                    names[j] = tempName;
                }
            }
        }

        setEntries(names, scores, newCount, mode);
    }

    /**
     * In mode 1 count is stored as countA, in mode 2 as countB.
     */
    public final void setEntries(final String[] names, final int[] scores, final byte count, final int mode)
    {
        if (mode == 1)
        {
            this.names = names;
            this.scores = scores;
            countA = count;
        }
        else if (mode == 2)
        {
            names2 = names;
            scores2 = scores;
            countB = count;
        }
    }

    /**
     * Any mode other than 1 checks the second table, whereas addEntry ignores modes other than 1
     * and 2.
     */
    public final boolean canInsert(final int score, final int mode)
    {
        if (mode == 1)
        {
            return qualifies(score, names, scores, mode);
        }
        return qualifies(score, names2, scores2, mode);
    }

    /**
     * True if the table has a free slot, or if the score is strictly below the last filled score,
     * which is the worst after sorting. Example: with a full table whose worst is 50, a score of
     * 49 qualifies and 50 does not.
     */
    public final boolean qualifies(final int score, final String[] names, final int[] scores, final int mode)
    {
        byte count = 0;
        while (names[count] != null && ++count != 5) {}
        return count != 5 || score < scores[count - 1];
    }
}
