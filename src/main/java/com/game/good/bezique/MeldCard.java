/*
 * Extends a Card with the meld flags and a point value. It writes them as "m:", the card's own
 * string, ":", and then six comma-separated fields, which setDataString reads back by position.
 */
package com.game.good.bezique;

import com.game.good.common.Common;

import java.io.Serializable;

public class MeldCard extends Card implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	boolean sequence = false;				// 連続しているかのフラグ
	
	boolean marriage = false;				// 女王と王の組み合わせの時フラグ
	
	int bezique = 0;
	
	int set = 0;
	
	boolean seven = false;
	
	int point = 0;							// トランプ１枚のポイント
	
	public MeldCard clone() {
		return (MeldCard)super.clone();
	}
	
	public void copy(Card card) {
		super.copy(card);
		
		// Meld fields are copied only from another MeldCard; from a plain Card they keep their
		// current values.
		if (card instanceof MeldCard) {
			MeldCard meldCard = (MeldCard)card;
			sequence = meldCard.sequence;
			marriage = meldCard.marriage;
			bezique = meldCard.bezique;
			set = meldCard.set;
			seven = meldCard.seven;
			point = meldCard.point;
		}
	}
	
	public String getDataString() {
		StringBuffer sb = new StringBuffer();
		sb.append("m:");
		sb.append(super.getDataString() + ":");
		sb.append(Common.convertBooleanToString(sequence) + ",");
		sb.append(Common.convertBooleanToString(marriage) + ",");
		sb.append(bezique + ",");
		sb.append(set + ",");
		sb.append(Common.convertBooleanToString(seven) + ",");
		sb.append(point);
		
		return sb.toString();
	}
	
	public void setDataString(String data) {
		// dt[1] and dt[2] are taken by position, so the Card's own string must contain no colon.
		String[] dt = data.split(":");
		super.setDataString(dt[1]);
		// The field order must match getDataString: sequence, marriage, bezique, set, seven,
		// point.
		String[] flags = dt[2].split(",");
		sequence = Common.convertStringToBoolean(flags[0]);
		marriage = Common.convertStringToBoolean(flags[1]);
		bezique = Integer.parseInt(flags[2]);
		set = Integer.parseInt(flags[3]);
		seven = Common.convertStringToBoolean(flags[4]);
		point = Integer.parseInt(flags[5]);
	}
	
	public static boolean isMeldCardDataString(String data) {
		// Tells a MeldCard string from other strings by the "m:" prefix that getDataString writes.
		if (data.startsWith("m:")) {
			return true;
		} else {
			return false;
		}
	}
}
