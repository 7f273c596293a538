/*
 * Holds one declared meld as its own MeldCard copies, a meld type and a broken flag. It converts
 * the meld to and from the text "type%broken%card&card", built from each MeldCard's string. clone
 * copies the array and each card, so a cloned meld can change without touching the original.
 */
package com.game.good.bezique;

import com.game.good.common.Common;

import java.io.Serializable;

public class Meld implements Serializable, Cloneable {
	MeldCard[] list;
	
	int meldType;
	
	boolean broken;
	
	public Meld() {
		
	}
	
	/**
	 * Each card is copied into a new MeldCard, so later changes to the caller's cards do not show
	 * up in the meld; plain Card inputs get default meld fields.
	 */
	public Meld(Card[] cards, int meldType) {
		MeldCard[] list = new MeldCard[cards.length];
		for (int i = 0; i < cards.length; i++) {
			MeldCard card = new MeldCard();
			card.copy(cards[i]);
			list[i] = card;
		}
		
		this.list = list;
		this.meldType = meldType;
		broken = false;
	}
	
	/**
	 * Keeps the given array itself, without copying it.
	 */
	public Meld(MeldCard[] list, int meldType) {
		this.list = list;
		this.meldType = meldType;
		broken = false;
	}
	
	/**
	 * About clone class
	 */
	@Override
	public Meld clone() {
		try {
			Meld clone = (Meld)super.clone();
			clone.list = getCloneMeldCard(list);
			return clone;
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
	
	MeldCard[] getCloneMeldCard(MeldCard[] dt) {
		MeldCard[] ret = new MeldCard[dt.length];
		
		for (int i = 0; i < dt.length; i++) {
			// Null slots stay null instead of being cloned.
			ret[i] = (dt[i] == null ? null : dt[i].clone());
		}
		
		return ret;
	}
	
	public MeldCard[] getList() {
		return list;
	}

	public void setList(MeldCard[] list) {
		this.list = list;
	}

	public int getMeldType() {
		return meldType;
	}

	public void setMeldType(int meldType) {
		this.meldType = meldType;
	}
	
	public boolean getBroken() {
		return this.broken;
	}
	
	public void setBroken(boolean broken) {
		this.broken = broken;
	}
	
	public String getDataString() {
		StringBuffer sb = new StringBuffer();
		sb.append(meldType + "%");
		sb.append(Common.convertBooleanToString(broken) + "%");
		// "&" goes only between cards, so an empty meld ends with the trailing "%".
		for (int i = 0; i < list.length; i++) {
			sb.append(list[i].getDataString());
			if (i != list.length - 1) {
				sb.append("&");
			} 
		}
		
		return sb.toString();
	}
	
	public void setDataString(String data) 
			throws NumberFormatException {
		// The -1 limit keeps a trailing empty field, so an empty meld still splits into three
		// parts and dt[2] exists.
		String[] dt = data.split("%", -1);
		meldType = Integer.parseInt(dt[0]);
		broken = Common.convertStringToBoolean(dt[1]);
		if (dt[2].trim().equals("")) {
			list = new MeldCard[0];
		} else {
			String[] list = dt[2].split("&");
			this.list = new MeldCard[list.length];
			for (int i = 0; i < list.length; i++) {
				MeldCard card = new MeldCard();
				card.setDataString(list[i]);
				this.list[i] = card;
			}
		}
	}
}
