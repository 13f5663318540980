/*
 * Keeps the ordered tile layout as a 28-slot id array: indices 0 to 5 form the shown row
 * ("tiptray") and index 6 onward holds the rest ("intray"), with 0 marking an empty slot. The
 * constructor seeds it from NotifySwitchBean.sIds. Callers then read or edit it by 1-based side
 * numbers. replaceSwitch moves ids between and within the two areas, relying on mSwitchShowNums,
 * which it adjusts itself and getSwitchShowNums recounts.
 */
package com.welrelix.tools.finalswitch;

import android.content.Context;

public class NotifyShowViewHandler {

    public static final int MAX_SHOW_NUM = 6;
    public static final int ALL_SIDE_NUM = 28;
    private static final int ALL_SWITCH_NUM = 18;
    /**
     * Cached count of filled shown slots; replaceSwitch reads it for the append position and the
     * intray limit, so it must match the row before a move.
     */
    private int mSwitchShowNums = MAX_SHOW_NUM;
    private int[] mSwitchIds = new int[ALL_SIDE_NUM];
    private NotifySwitchBean mSwitchBean = new NotifySwitchBean();

    /**
     * Copies the 18 default ids, then moves indices 6 and 7 to 18 and 19 and zeroes 6 and 7, so
     * six ids start in the shown row; slots 20 to 27 keep Java's default 0. Example: SD_MASS_MOUNT
     * ends at index 18 and LOCK_SCREEN at 19.
     */
    public NotifyShowViewHandler(Context ctx) {
        int size = NotifySwitchBean.sIds.length;
        for(int i = 0;i<size;i++){
            mSwitchIds[i] = NotifySwitchBean.sIds[i];
        }
        mSwitchIds[NotifySwitchBean.sIds.length] = mSwitchIds[6];
        mSwitchIds[NotifySwitchBean.sIds.length+1] = mSwitchIds[7];
        mSwitchIds[6] = 0;
        mSwitchIds[7] = 0;
    }

    /**
     * Sides are 1-based: side 1 reads index 0, and any side outside 1 to 28 gives -1.
     */
    public int getSwitchId(int side) {
        int size = mSwitchIds.length;
        if(side<1||side>size){
            return -1;
        }
        return mSwitchIds[side - 1];
    }

    public NotifySwitchBean.NotifySwitchAndDrawale getSwitchCollection(int id) {
        return mSwitchBean.getSwitchCollection(id);
    }
    
    /**
     * Same 1-based rule; an out-of-range side returns false and changes nothing.
     */
    public synchronized boolean setSwitchId(int side, int switchId) {
        int size = mSwitchIds.length;
        if(side<1||side>size){
            return false;
        }
        mSwitchIds[side - 1] = switchId;
        return true;
    }

    /**
     * Uses -1, which getSwitchShowNums does not count because it counts only ids above 0.
     */
    public void clearSwitchId() {
        int size = mSwitchIds.length;
        for (int i = 0; i < size; i++) {
            mSwitchIds[i] = -1;
        }
    }

    /**
     * Copies the shorter length: a short array leaves the remaining slots unchanged, and extra
     * entries of a long one are ignored.
     */
    public void setSwitchs(int[] switchIds) {
        int copyNum = mSwitchIds.length > switchIds.length ? switchIds.length
                : mSwitchIds.length;
        for (int j = 0; j < copyNum; j++) {
            mSwitchIds[j] = switchIds[j];
        }
    }

    /**
     * Returns the live array, so writes through it change this layout directly.
     */
    public int[] getSwitchIds() {
        return mSwitchIds;
    }

    /**
     * Gives the 1-based side of the first match, or 0 if none; searching for 0 finds the first
     * empty slot.
     */
    public int getSwitchSideIs(int id) {
        int result = 0;
        int size = mSwitchIds.length;
        for (int i = 0; i < size; i++) {
            if (id == mSwitchIds[i]) {
                result = i + 1;
                break;
            }
        }
        return result;
    }

    /**
     * A count of 1 to 6 replaces the cache, while 0 keeps the previous value. Example: the initial
     * layout counts 6.
     */
    public int getSwitchShowNums() {
        int result = 0;
        for (int i = 0; i < MAX_SHOW_NUM; i++) {
            if (mSwitchIds[i] > 0) {
                result++;
            }
        }
        if (result > 0 && result < 9) {
            mSwitchShowNums = result;
        }
        return mSwitchShowNums;
    }
    
    /**
     * Converts to 0-based indices, rejects out-of-range or equal sides, and otherwise returns
     * true; the branch depends on which side of MAX_SHOW_NUM each index lies.
     */
    public boolean replaceSwitch(int fSide, int tSide){
        fSide -= 1;
        tSide -= 1;
        
        int size = mSwitchIds.length;
        if(fSide<0||tSide<0||fSide>=size||tSide>=size||fSide==tSide){
            return false;
        }
        if(fSide>=MAX_SHOW_NUM&&tSide<MAX_SHOW_NUM){
            //from-side is inTrays ; to-side is tiptray
            if(mSwitchShowNums==MAX_SHOW_NUM){
                //tiptray is full, fail to replace
                return false;
            }
            int buf = mSwitchIds[fSide];
            mSwitchIds[fSide] = 0;
            //shift tiptray items right to make room
            int end = mSwitchShowNums;
            // Example: with 4 shown and tSide 1, indices 3, 2, 1 move to 4, 3, 2 and buf goes to
            // 1; a tSide at or past the count skips the loop and appends at index mSwitchShowNums.
            for(int i = end;i>tSide;i--){
                mSwitchIds[i] = mSwitchIds[i-1];
            }
            if(tSide<mSwitchShowNums){
                mSwitchIds[tSide] = buf;
            }else{
                mSwitchIds[mSwitchShowNums] = buf;
            }
            
            //close the gap left in intray
            size = mSwitchIds.length-1;
            // Pulls every slot after fSide one step left to remove the zeroed source.
            for(int i = fSide;i<size;i++){
                mSwitchIds[i] = mSwitchIds[i+1];
            }
            mSwitchShowNums++;
        }else if(tSide>=MAX_SHOW_NUM&&fSide<MAX_SHOW_NUM){
            //from-side is tiptray ;to-side is inTray
            int buf = mSwitchIds[fSide];
            mSwitchIds[fSide] = 0;
            //shift intray items right to make room
            for(int i = size-1;i>tSide;i--){
                mSwitchIds[i] = mSwitchIds[i-1];
            }
            //空缺处补全。
            for(int i = fSide;i<mSwitchShowNums-1;i++){
                mSwitchIds[i] = mSwitchIds[i+1];
            }
            // Zeroes the last shown slot, which the left shift has duplicated.
            mSwitchIds[mSwitchShowNums-1] = 0;
            // Intray drops are clamped past the hidden ids, which start at index 8. With 6 shown,
            // end is 20, so a tSide index of 22 puts the id at index 20.
            int end = 26-mSwitchShowNums;
            if(tSide<=end){
                mSwitchIds[tSide] = buf;
            }else{
                mSwitchIds[end] = buf;
            }
            mSwitchShowNums--;
        }else if(fSide<MAX_SHOW_NUM&&tSide<MAX_SHOW_NUM){
            //both all in tiptray        
            if(fSide<tSide){
                int buf = mSwitchIds[fSide];
                mSwitchIds[fSide] = 0;
                // Example: 4 shown, moving index 0 to 5: indices 1 to 5 shift left, and since 5 is
                // not below 4, buf lands at index 3, the last filled slot.
                for(int i = fSide;i<tSide;i++){
                    mSwitchIds[i] = mSwitchIds[i+1];
                }
                //空缺处补全。
                if(tSide<mSwitchShowNums){
                    mSwitchIds[tSide] = buf;
                }else{
                    mSwitchIds[mSwitchShowNums-1]=buf;
                }
            }else if(fSide>tSide){
                int buf = mSwitchIds[fSide];
                mSwitchIds[fSide] = 0;
                for(int i = fSide;i>tSide;i--){
                    mSwitchIds[i] = mSwitchIds[i-1];
                }
                mSwitchIds[tSide]=buf;
            }
        }else{
            //both all in intray
            int end = 26-mSwitchShowNums;
            if(fSide<tSide){
                int buf = mSwitchIds[fSide];
                mSwitchIds[fSide] = 0;
                for(int i = fSide;i<tSide;i++){
                    mSwitchIds[i] = mSwitchIds[i+1];
                }
                //空缺处补全。
                if(tSide<end){
                    mSwitchIds[tSide] = buf;
                }else{
                    mSwitchIds[end-1]=buf;
                }
            }else if(fSide>tSide){
                int buf = mSwitchIds[fSide];
                mSwitchIds[fSide] = 0;
                for(int i = fSide;i>tSide;i--){
                    mSwitchIds[i] = mSwitchIds[i-1];
                }
                mSwitchIds[tSide]=buf;
            }
        }
            
        return true;
    }
    
    public NotifySwitchBean getSwitchBean(){
        return mSwitchBean;
    }
    
}
