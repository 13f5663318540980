/*
 * Keeps an ordered table of switch ids by side, where side n (1-based) is slot n-1 of a 28-entry
 * array and the first MAX_SHOW_NUM slots are the shown ones. The constructor builds a SwitchBean
 * for the theme and seeds the table from SwitchBean.mIds. Callers then read and rewrite sides by
 * number, and replaceSwitch moves an id within or between the shown and hidden areas.
 * replaceSwitch relies on mSwitchShowNums, which only getSwitchShowNums recomputes from the table,
 * so call getSwitchShowNums after bulk edits before moving switches.
 */
package com.welrelix.tools.finalswitch.handler;

import android.content.Context;

import com.welrelix.tools.finalswitch.SwitchBean;

public class ShowViewHandler {
	
	public static final int MAX_SHOW_NUM = 6;
	public static final int ALL_SIDE_NUM = 28;
	private static final int ALL_SWITCH_NUM = 18;
	
	private SwitchBean mSwitchBean;
	/**
	 * Number of filled shown slots. It starts at MAX_SHOW_NUM and changes only in
	 * getSwitchShowNums and replaceSwitch.
	 */
	private int mSwitchShowNums = MAX_SHOW_NUM;
	/**
	 * Ids indexed by side minus one, with 0 and -1 used as empty markers. SwitchBean.mIds must
	 * hold at most 26 entries, because the constructor writes two slots past its length.
	 */
	private int mSwitchIds[] = new int[ALL_SIDE_NUM];
	
	/**
	 * A themeId other than 0, 1 or 2 leaves mSwitchBean null, and then getSwitchCollection() and
	 * getSwitchBean() give null.
	 */
	public ShowViewHandler(Context c, boolean isTablet, int themeId) {
		if (themeId == 1) {
			mSwitchBean = new SwitchBean(c, isTablet, true);
		}
		else if (themeId == 2) {
			mSwitchBean = new SwitchBean(c, isTablet, themeId);
		} else if (themeId == 0) {
			mSwitchBean = new SwitchBean(c, isTablet);
		}
		
		for(int i=0;i<SwitchBean.mIds.length;i++) {
			mSwitchIds[i] = SwitchBean.mIds[i];
		}
		
		// The ids copied into indices 6 and 7 move to the two slots after the copied list, and 0
		// marks the emptied slots. With 18 ids they land at 18 and 19.
		mSwitchIds[SwitchBean.mIds.length] = mSwitchIds[6];
		mSwitchIds[SwitchBean.mIds.length+1] = mSwitchIds[7];
		mSwitchIds[6] = 0;
		mSwitchIds[7] = 0;
	}
	
	/**
	 * Sides outside 1..28 give -1.
	 */
	public int getSwitchId(int side) {
		int g = mSwitchIds.length;
		if(side>=1 && side<=(g)) {
			return mSwitchIds[side-1];
		}
		return -1;
	}
	
	public SwitchBean.SwitchAndDrawale getSwitchCollection(int id) {
		return mSwitchBean.getSwitchCollection(id);
	}
	/**
	 * Returns false and writes nothing when side is outside 1..28.
	 */
	public synchronized boolean setSwitchId(int side,int id) {
		int g = mSwitchIds.length;
		if(side>=1 && side<=(g)) {
			mSwitchIds[side-1] = id;
			return true;
		}
		return false;
	}
	
	/**
	 * Every slot becomes -1, so a later getSwitchShowNums finds no positive id and keeps the
	 * previous count.
	 */
	public void clearSwitchId() {
		int s = mSwitchIds.length;
		for(int i=0;i<s;i++) {
			mSwitchIds[i] = -1;
		}
	}
	
	/**
	 * Copies the first min(ids.length, 28) entries. Slots past a shorter array keep their old ids.
	 */
	public void setSwitchs(int[] ids) {
		int g = 0;
		if(mSwitchIds.length>ids.length) {
			g = ids.length;
		} else {
			g = mSwitchIds.length;
		}
		
		for(int i=0;i<g;i++) {
			mSwitchIds[i] = ids[i];
		}
	}
	/**
	 * Returns the live array rather than a copy, so writes by the caller change this handler's
	 * table.
	 */
	public int[] getSwitchIds() {
		return mSwitchIds;
	}
	
	/**
	 * Returns the 1-based side of the first slot holding id, or 0 when no slot does.
	 */
	public int getSwitchSideIs(int id) {
		int is = 0;
		int s = mSwitchIds.length;
		for(int i=0;i<s;i++) {
			if(id == mSwitchIds[i]) {
				is = i + 1;
				break;
			}
		}
		return is;
	}
	
	/**
	 * Counts positive ids in the first six slots only. A count of 0 leaves mSwitchShowNums at its
	 * previous value, so an empty shown area still reports the old count.
	 */
	public int getSwitchShowNums() {
		int shownum = 0;
		for(int i=0;i<MAX_SHOW_NUM;i++) {
			if(mSwitchIds[i]>0) {
				shownum++;
			}
		}
		if(shownum>0 &&shownum<9) {
			mSwitchShowNums = shownum;
		}
		return mSwitchShowNums;
	}
	/**
	 * Sides are converted to 0-based indices first, and equal or out-of-range sides return false.
	 * The branch is chosen by whether each index falls below MAX_SHOW_NUM (shown) or not (hidden).
	 */
	public boolean replaceSwitch(int OldSide,int NewSide) {
		OldSide = OldSide - 1;
		NewSide = NewSide - 1;
		int max = mSwitchIds.length;
		if(OldSide<0 || NewSide<0 || OldSide>=max || NewSide>=max || OldSide == NewSide) {
			return false;
		}
		// Hidden to shown works only while a shown slot is free. Example with mSwitchShowNums 4,
		// moving side 10 to side 2: shown entries at indices 1..3 shift right to 2..4 and the id
		// lands at index 1. The hidden entries from index 10 on then shift left over index 9, and
		// the count becomes 5.
		if(OldSide>=MAX_SHOW_NUM && NewSide<MAX_SHOW_NUM) {
			if(mSwitchShowNums != MAX_SHOW_NUM) {
				int buf = mSwitchIds[OldSide];
				mSwitchIds[OldSide] = 0;
				for(int i=mSwitchShowNums;i>NewSide;i--) {
					mSwitchIds[i] = mSwitchIds[i-1];
				}
				if(NewSide<mSwitchShowNums) {
					mSwitchIds[NewSide] = buf;
				} else {
					mSwitchIds[mSwitchShowNums] = buf;
				}
				
				for(int i=OldSide,last=mSwitchIds.length-1;i<last;i++) {
					mSwitchIds[i] = mSwitchIds[i+1];
				}
				mSwitchShowNums++;
				return true;
			}
			return false;
		} else if(NewSide>=MAX_SHOW_NUM && OldSide<MAX_SHOW_NUM) {
			// Shown to hidden: hidden entries from NewSide on shift right one place, dropping the
			// last slot. The shown entries after OldSide then close the gap, and the last filled
			// shown slot is zeroed. tp = 26 - mSwitchShowNums caps the target, so with six shown,
			// target index 25 is placed at 20.
			int buf = mSwitchIds[OldSide];
			mSwitchIds[OldSide] = 0;

			for(int i=max-1;i>NewSide;i--) {
				mSwitchIds[i] = mSwitchIds[i-1];
			}
			
			for(int i=OldSide;i<mSwitchShowNums-1;i++) {
				mSwitchIds[i] = mSwitchIds[i+1];
			}
			mSwitchIds[mSwitchShowNums-1] = 0;
			int tp = ALL_SWITCH_NUM + MAX_SHOW_NUM + 2 - mSwitchShowNums;
			if(NewSide<=tp) {
				mSwitchIds[NewSide] = buf;
			}else {
				mSwitchIds[tp] = buf;
			}
			
			mSwitchShowNums--;
			return true;
		} else if(OldSide<MAX_SHOW_NUM && NewSide<MAX_SHOW_NUM) {
			if(OldSide<NewSide) {
				int buf = mSwitchIds[OldSide];
				mSwitchIds[OldSide] = 0;
				for(int i=OldSide;i<NewSide;i++) {
					mSwitchIds[i] = mSwitchIds[i+1];
				}
				
				if(NewSide<mSwitchShowNums) {
					mSwitchIds[NewSide] = buf;
				} else {
					mSwitchIds[mSwitchShowNums-1] = buf;
				}
			} else if(OldSide>NewSide) {
				int buf = mSwitchIds[OldSide];
				mSwitchIds[OldSide] = 0;
				for(int i=OldSide;i>NewSide;i--) {
					mSwitchIds[i] = mSwitchIds[i-1];
				}
				mSwitchIds[NewSide] = buf;
			}
			return true;
		} else {
			// Both hidden: tp uses the same cap, and a forward move to an index at or beyond tp
			// lands at tp - 1, for example 19 with six shown.
			int tp = ALL_SWITCH_NUM + MAX_SHOW_NUM + 2 - mSwitchShowNums;
			if(OldSide>=MAX_SHOW_NUM && NewSide>=MAX_SHOW_NUM) {
				if(OldSide<NewSide) {
					int buf = mSwitchIds[OldSide];
					mSwitchIds[OldSide] = 0;
					for(int i=OldSide;i<NewSide;i++) {
						mSwitchIds[i] = mSwitchIds[i+1];
					}
					if(NewSide<tp) {
						mSwitchIds[NewSide] = buf;
					} else {
						mSwitchIds[tp-1] = buf;
					}
				} else if(OldSide>NewSide) {
					int buf = mSwitchIds[OldSide];
					mSwitchIds[OldSide] = 0;
					for(int i=OldSide;i>NewSide;i--) {
						mSwitchIds[i] = mSwitchIds[i-1];
					}
					mSwitchIds[NewSide] = buf;
				}
				return true;
			}
			return false;
		}
	}
	
	public SwitchBean getSwitchBean() {
		return mSwitchBean;
	}
	
}
