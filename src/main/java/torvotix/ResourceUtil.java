/*
 * Static helpers that read classpath resources, create MIDP images and keep one byte record per
 * numbered save slot in its own RecordStore. The resource and image helpers print a message and
 * return null on failure. The record methods all derive the store name from the slot number the
 * same way. Each store holds at most one record, ID 1, which saveRecord overwrites and loadRecord
 * returns.
 */
package torvotix;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class ResourceUtil {

public ResourceUtil(){

    }

    public static byte[] readResource(String strFileName) {
        InputStream inputStream;
        byte bytes[];
        try {
            // A throwaway instance supplies the Class for getResourceAsStream. A missing resource
            // returns null rather than throwing.
            inputStream = new ResourceUtil().getClass().getResourceAsStream(strFileName);
            if (inputStream == null) {
                return null;
            }

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte buffer[] = new byte[1024];
            int count;
            // Reads in 1 KB chunks until read reports no more bytes, so the whole resource ends up
            // in one array.
            while ((count = inputStream.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            bytes = out.toByteArray();
            inputStream.close();
            return bytes;
        } catch (Exception exception) {
            System.out.println(new StringBuffer("strFileName = ")
                    .append(strFileName).toString());
            return null;
        }
    }

    public static Image loadImage(String name) {
        try {
            return Image.createImage(name);
        } catch (Exception exception) {
            System.out.println(new StringBuffer("image not exist. name=").append(
                    name).toString());
            return null;
        }
    }

    public static Image createImage(byte data[], int offset, int length) {
        try {
            return Image.createImage(data, offset, length);
        } catch (Exception exception) {
            return null;
        }
    }

    //------RecordStore static class methods--------
    public static final boolean hasRecord(int number) {
        // The tens digit gives the store area and the units digit plus one gives the page, so 23
        // maps to torvotix2_4.
        int storeAreaNumber = (number / 10);
        int pageNumber = (number % 10 + 1);

        try {
            // Opening with create set to true makes a missing store. An empty store is deleted
            // again below, so the check leaves nothing behind.
            RecordStore store = RecordStore.openRecordStore("torvotix" + storeAreaNumber + "_" + pageNumber, true);

            if(store.getNumRecords()>0) {
                store.closeRecordStore();
                return true;
            } else {
                store.closeRecordStore();
                RecordStore.deleteRecordStore("torvotix" + storeAreaNumber + "_" + pageNumber);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;

    }

    public static final boolean saveRecord(int number, byte[] bytUserStates) {
        int storeAreaNumber = (number / 10);
        int pageNumber = (number % 10 + 1);

        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("torvotix" + storeAreaNumber + "_"+pageNumber, true);
            // A store that already has records has record 1 replaced. A new empty store gets its
            // first record, which MIDP numbers 1.
            if (store.getNumRecords() > 0)
                store.setRecord(1, bytUserStates, 0, bytUserStates.length);
            else
                store.addRecord (bytUserStates, 0, bytUserStates.length);
            store.closeRecordStore();
        } catch(Exception e) {
            e.printStackTrace();
            // On failure, the store is closed if it was opened, and false is returned.
            try {
                if (store != null)
                    store.closeRecordStore();
            } catch(Exception closeException) {
            }
            return false;
        }
        return true;
    }

    public static final byte[] loadRecord(int number) {
        // Returns null for a negative number, an empty store or a failure. Otherwise it returns
        // the bytes of record 1.
        if(number < 0)
            return null;

        int storeAreaNumber = (number / 10);
        int pageNumber = (number % 10 + 1);
        byte[] bytStates = null;
        try {
            RecordStore store;

            store = RecordStore.openRecordStore("torvotix" + storeAreaNumber + "_"+pageNumber, true);
            if (store.getNumRecords() > 0) {
                bytStates = store.getRecord(1);
                store.closeRecordStore();
            }
            else
                store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytStates;
    }

    public static final boolean deleteRecord(int number) {
        int storeAreaNumber = (number / 10);
        int pageNumber = (number % 10 + 1);

        try {
            // hasRecord already deletes an empty store, so only a store holding a record is
            // deleted here. The result is true even when nothing existed or deletion failed.
            if(hasRecord(number)) {
                RecordStore.deleteRecordStore("torvotix" + storeAreaNumber + "_" + pageNumber);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    //------------------------------------

}
