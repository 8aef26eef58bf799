package com.eltevel.itemviewsrv.model;

/**
 * Stand-in for the maker's item model, which cannot be had here: the fields TvcClient decides
 * on, with setters so a caller can build one.
 */
public class Item {

	private int itemID;
	private int isChecked;
	private boolean allShield;
	private boolean cpDelete;
	private boolean banByChecked;
	private boolean areaShield;
	private boolean banPublic;

	public int getItemID() {
		return itemID;
	}

	public void setItemID(int itemID) {
		this.itemID = itemID;
	}

	public int getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(int isChecked) {
		this.isChecked = isChecked;
	}

	public boolean isAllShield() {
		return allShield;
	}

	public void setAllShield(boolean allShield) {
		this.allShield = allShield;
	}

	public boolean isCpDelete() {
		return cpDelete;
	}

	public void setCpDelete(boolean cpDelete) {
		this.cpDelete = cpDelete;
	}

	public boolean isBanByChecked() {
		return banByChecked;
	}

	public void setBanByChecked(boolean banByChecked) {
		this.banByChecked = banByChecked;
	}

	public boolean isAreaShield() {
		return areaShield;
	}

	public void setAreaShield(boolean areaShield) {
		this.areaShield = areaShield;
	}

	public boolean isBanPublic() {
		return banPublic;
	}

	public void setBanPublic(boolean banPublic) {
		this.banPublic = banPublic;
	}
}
