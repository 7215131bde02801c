/*
 * Plain serializable record of one competition, with its store, dates, fee, texts and winners,
 * filled field by field by other code; it has no parsing logic of its own.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Competition2 implements Serializable {
	public int compId;
	public int status;
	public String category;
	public String itemType;
	public int storeId;
	public String startDate;
	public String expireDate;
	public float joinFee;
	public String imageUrl;
	public String title;
	public String urlKey;
	public String rewardType;
	public String joinType;
	public String shortDesc;
	public String thumbPath;
	public String isAnswered;
	public String fullDesc;
	public float cashBack;
	public int userCount;
	public String type;
	public String tacs;
	public String productTitle;
	public String cashbackOther;
	public String velbeliaDetail;
	public String winnerNames;
	public String winnerAvatars;
	public int productId;
	public int storeProofRequired;
	public String transactionDate;
	public int typeId;
	public int typeIdCopy;
	public String staticImagePath;
	/**
	 * Both lists start empty rather than null, so they can be appended to or iterated right after
	 * construction; serializing them needs Serializable elements, which Prize is.
	 */
	public ArrayList<Prize> rewards = new ArrayList<Prize>();
	public ArrayList<TextPair> winners = new ArrayList<TextPair>();
}
