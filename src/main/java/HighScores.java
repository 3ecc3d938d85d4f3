import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Singleton holding two five-slot score tables, stored as record 1 of the "captdefuser" record
 * store. Lower scores rank first.
 */
public final class HighScores
{
    public String[] names;

    public int[] scores;
    public String[] labels;
    public int[] labelScores;
    public int version;
    private byte countA;
    private byte countB;
    private static HighScores instance;

    /**
     * Synchronized so concurrent first calls still create only one instance, which loads from
     * storage once.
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
        version = 0;
        names = new String[5];
        labels = new String[5];
        scores = new int[5];
        labelScores = new int[5];
        countA = 0;
        countB = 0;
        load();
    }

    private synchronized void load() throws IOException, RecordStoreException
    {
        RecordStore recordStore = null;
        byte[] data = null;
        ByteArrayInputStream byteArrayInputStream = null;
        DataInputStream dataInputStream = null;
        try
        {
            recordStore = RecordStore.openRecordStore("captdefuser", true);
            // On first run an empty record is added so record 1 exists, since save opens the store
            // without creating it and overwrites that record.
            if (recordStore.getNumRecords() == 0)
            {
                recordStore.addRecord(null, 0, 0);
                return;
            }
            data = recordStore.getRecord(1);
            // getRecord returns null for a record with no data, so the first-run empty record
            // loads nothing.
            if (data != null)
            {
                byteArrayInputStream = new ByteArrayInputStream(data);
                dataInputStream = new DataInputStream(byteArrayInputStream);
                // Layout is int version, int countA, int countB, then countA name/score pairs and
                // countB label/score pairs. Each count must be at most 5.
                version = dataInputStream.readInt();
                final byte count1 = (byte)dataInputStream.readInt();
                countA = count1;
                byte remainingA = count1;
                final byte count2 = (byte)dataInputStream.readInt();
                countB = count2;
                byte remainingB = count2;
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
                    labels[indexB] = dataInputStream.readUTF();
                    labelScores[indexB] = dataInputStream.readInt();
                    --remainingB;
                    ++indexB;
                }
                // Sorting on load puts each table in ascending order, so slot 4 holds the worst
                // score when full.
                sortPrimary();
                sortSecondary();
            }
        }
        finally
        {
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

    private final void sortPrimary()
    {
        byte count = 0;
        // Counts filled slots up to the first null, at most 5. Three names followed by nulls gives
        // 3.
        while (names[count] != null && ++count != 5) {}
        final int n = count - 1;
        // Exchange sort, ascending by score; each name moves with its score.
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
     * Same as sortPrimary, applied to labels and labelScores.
     */
    private final void sortSecondary()
    {
        byte count = 0;
        while (labels[count] != null && ++count != 5) {}
        final int n = count - 1;
        for (byte i = 0; i < n; ++i)
        {
            for (byte j = (byte)(i + 1); j < count; ++j)
            {
                if (labelScores[j] < labelScores[i])
                {
                    final int temp = labelScores[i];
                    labelScores[i] = labelScores[j];
                    labelScores[j] = temp;
                    final String tempName = labels[i];
                    labels[i] = labels[j];
                    labels[j] = tempName;
                }
            }
        }
    }

    public final synchronized void save(final boolean force) throws IOException, RecordStoreException
    {
        RecordStore recordStore = null;
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try
        {
            dataOutputStream.writeInt(version);
            // Counts are written as ints to match the readInt calls in load.
            dataOutputStream.writeInt(countA);
            dataOutputStream.writeInt(countB);
            // Both tables are written one after the other, in the order load() reads them
            for (byte i = 0; i < 5; ++i)
            {
                // Null slots are skipped, so the pairs written must number countA and countB for
                // load to read them back.
                if (names[i] != null)
                {
                    dataOutputStream.writeUTF(names[i]);
                    dataOutputStream.writeInt(scores[i]);
                }
            }
            for (byte i = 0; i < 5; ++i)
            {
                if (labels[i] != null)
                {
                    dataOutputStream.writeUTF(labels[i]);
                    dataOutputStream.writeInt(labelScores[i]);
                }
            }
            final byte[] array = byteArrayOutputStream.toByteArray();
            // Opened without create, because load has already made record 1.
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
     * Mode 1 selects names and scores, mode 2 selects labels and labelScores, and any other mode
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
            insertEntry(name, score, labels, labelScores, mode);
        }
    }

    public final synchronized void insertEntry(final String name, int times, final String[] names, final int[] scores, final int mode)
    {
        byte count = 0;
        while (names[count] != null && ++count != 5) {}
        if (mode == 1)
        {
            sortPrimary();
        }
        else if (mode == 2)
        {
            sortSecondary();
        }
        final byte count2 = count;
        boolean isDuplicate = false;
        // A full table keeps only strict improvements, replacing slot 4, which is the worst after
        // the sort above. Duplicates are not checked in this case.
        if (count2 == 5 && times < scores[4])
        {
            names[4] = name;
            scores[4] = times;
        }
        else if (count2 < 5)
        {
            // With a free slot, an entry equal in name and score to an existing one is not added.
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
                names[count2] = name;
                scores[count2] = times;
            }
        }
        // Recount and resort after the insert so the table stays ascending.
        byte count3 = 0;
        while (names[count3] != null && ++count3 != 5) {}
        byte newCount = count3;
        final int last = count3 - 1;
        for (int i = 0; i < last; ++i)
        {
            for (int j = i + 1; j < count3; ++j)
            {
                if (scores[j] < scores[i])
                {
                    // times is reused as the swap temporary and no longer holds the new score
                    // after this.
                    times = scores[i];
                    scores[i] = scores[j];
                    scores[j] = times;
                    final String tempName = names[i];
                    names[i] = names[j];
                    names[j] = tempName;
                }
            }
        }

        setEntries(names, scores, newCount, mode);
    }

    /**
     * The countA parameter shadows the field; in mode 2 it is stored as countB.
     */
    public final void setEntries(final String[] names, final int[] scores, final byte countA, final int mode)
    {
        if (mode == 1)
        {
            this.names = names;
            this.scores = scores;
            this.countA = countA;
        }
        else if (mode == 2)
        {
            labels = names;
            labelScores = scores;
            countB = countA;
        }
    }

    /**
     * Any mode other than 1 checks the label table.
     */
    public final boolean canInsert(final int score, final int mode)
    {
        if (mode == 1)
        {
            return qualifies(score, names, scores, mode);
        }
        return qualifies(score, labels, labelScores, mode);
    }

    public final boolean qualifies(final int score, final String[] names, final int[] scores, final int mode)
    {
        byte count = 0;
        while (names[count] != null && ++count != 5) {}
        // True when a slot is free or the score beats the worst, so a worst of 90 accepts 85 but
        // not 90. An empty table never reads scores[-1], because the first test already holds.
        return count != 5 || score < scores[count - 1];
    }
}
