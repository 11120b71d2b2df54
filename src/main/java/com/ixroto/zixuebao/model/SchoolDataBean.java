/*
 * Describes one school, with its names, city and province, phase, street and ids, and implements
 * Parcelable so it can be written to a Parcel, as when it is passed in an Intent or Bundle.
 * writeToParcel writes the twelve fields in a fixed order, and the Parcel constructor reads them
 * back in that same order. A Parcel stores no field names, so adding or reordering a field means
 * changing both lists together; otherwise values land in the wrong fields.
 */
package com.ixroto.zixuebao.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SchoolDataBean implements Parcelable {

	public String nameSuffix;
	public int isOg;
	public String cityName;
	public int phaseId;
	public String provinceName;
	public int streetId;
	public int status;
	public String selectCity;
	public String name;
	public String simpleName;
	public String selectProvince;
	public int id;


	@Override
	public int describeContents() {
		// 0 means the contents carry no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.cityName);
		dest.writeInt(this.id);
		dest.writeInt(this.isOg);
		dest.writeString(this.name);
		dest.writeString(this.nameSuffix);
		dest.writeInt(this.phaseId);
		dest.writeString(this.provinceName);
		dest.writeString(this.selectCity);
		dest.writeString(this.selectProvince);
		dest.writeString(this.simpleName);
		dest.writeInt(this.status);
		dest.writeInt(this.streetId);
	}

	public SchoolDataBean() {
	}

	protected SchoolDataBean(Parcel in) {
		this.cityName = in.readString();
		this.id = in.readInt();
		this.isOg = in.readInt();
		this.name = in.readString();
		this.nameSuffix = in.readString();
		this.phaseId = in.readInt();
		this.provinceName = in.readString();
		this.selectCity = in.readString();
		this.selectProvince = in.readString();
		this.simpleName = in.readString();
		this.status = in.readInt();
		this.streetId = in.readInt();
	}

	/**
	 * Android finds this static field by its name to rebuild single instances and arrays from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<SchoolDataBean> CREATOR = new Parcelable.Creator<SchoolDataBean>() {
		@Override
		public SchoolDataBean createFromParcel(Parcel source) {
			return new SchoolDataBean(source);
		}

		@Override
		public SchoolDataBean[] newArray(int size) {
			return new SchoolDataBean[size];
		}
	};
}
