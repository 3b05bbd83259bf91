/*
 * Parcelable record for one entry of a share list, so entries can be passed between Android
 * components. The no-arg and field-wise constructors build it directly, and the Parcel constructor
 * rebuilds it from what writeToParcel wrote. The Parcel layout is positional: 23 strings in a
 * fixed order, then the Bitmap. Any field added or moved must be changed at the same position in
 * both methods, or later fields are read into the wrong slots. CREATOR is the entry point Android
 * uses to call the Parcel constructor.
 */
package com.dorsaza.zhangjiakoussp.suishoupai.entity;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class ShareListResponse implements Parcelable{

	private final int NONULL=0;
	private final int YESNULL=1;
	
	public String ShareID;
	public String Title;
	public String Content;
	public String PraiseCount;
	public String ReviewCount;
	public String CreateTime;
	public String CreateName;
	public String CreatePhone;
	public String Lon;
	public String Lat;
	public String UserName;
	public String DataSourceType;
	public String AttachList;
	public String HeadPortrait;
	public String ShareAddress;
	
	public String AuditStateName;
	public String AuditBouns;
	public String ProcessingResults;
	public String ProcessingTime;
	public Bitmap headDrawable;
	public String PollutionType;
	public String PollutionSiteID;
	public String FeedbackDate;
	public String FeedbackResults;
	
	
	/**
	 * Leaves every public field null, for callers that fill the fields one by one.
	 */
	public ShareListResponse() {
	}

	/**
	 * Parcels carry no field names, so each readString must stay at the same position as its
	 * writeString; reading one step out of order would put, for example, Title into ShareID and
	 * shift every later field.
	 */
	public ShareListResponse(Parcel in){

		ShareID = in.readString();
		Title = in.readString();
		Content = in.readString();
		PraiseCount = in.readString();
		ReviewCount = in.readString();
		CreateTime = in.readString();
		CreateName = in.readString();
		CreatePhone = in.readString();
		Lon = in.readString();
		Lat = in.readString();
		UserName = in.readString();
		DataSourceType = in.readString();
		AttachList = in.readString();
		HeadPortrait = in.readString();
		ShareAddress = in.readString();
		
		AuditStateName = in.readString();
		AuditBouns = in.readString();
		ProcessingResults = in.readString();
		ProcessingTime = in.readString();
		
		PollutionType = in.readString();
		PollutionSiteID = in.readString();
		
		FeedbackDate = in.readString();
		FeedbackResults = in.readString();
		
		// The Bitmap is read last because it is written last; the class loader lets the parcel
		// resolve the Bitmap class.
		headDrawable = in.readParcelable(ShareListResponse.class.getClassLoader());
		
	}
		
	/**
	 * Sets each field from its argument; here the Bitmap comes before the two pollution values,
	 * unlike the parcel order, so match arguments by position with care.
	 */
	public ShareListResponse(String shareID, String title, String content,
			String praisecount, String reviewcount, String createtime,
			String createname, String createphone, String lon, String lat,
			String username,String datasoucetype, String attchlist,
			String headportrait, String shareaddress,
			String auditstatename, String auditbouns,
			String processingresults, String processingtime,
			Bitmap headDrawble, String PollutionType, String PollutionSiteID
			) {
		super();
		this.ShareID = shareID;
		this.Title = title;
		this.Content = content;
		this.PraiseCount = praisecount;
		this.ReviewCount = reviewcount;
		this.CreateTime = createtime;
		this.CreateName = createname;
		this.CreatePhone = createphone;
		this.Lon = lon;
		this.Lat = lat;
		this.UserName = username;
		this.DataSourceType = datasoucetype;
		this.AttachList = attchlist;
		this.HeadPortrait = headportrait;
		this.ShareAddress = shareaddress;
		
		this.AuditStateName = auditstatename;
		this.AuditBouns = auditbouns;
		this.ProcessingResults = processingresults;
		this.ProcessingTime = processingtime;
		this.headDrawable = headDrawble;
		
		this.PollutionType = PollutionType;
		this.PollutionSiteID = PollutionSiteID;
		this.FeedbackDate = FeedbackDate;
		this.FeedbackResults = FeedbackResults;
			
	}

	public Bitmap getHeadDrawable() {
		return headDrawable;
	}

	public void setHeadDrawable(Bitmap headDrawable) {
		this.headDrawable = headDrawable;
	}

	@Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

	/**
	 * Writes the 15 base strings, 4 audit strings, 2 pollution strings and 2 feedback strings in
	 * the order the Parcel constructor reads them; null strings come back as null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeString(ShareID);
		dest.writeString(Title);
		dest.writeString(Content);
		dest.writeString(PraiseCount);
		dest.writeString(ReviewCount);
		dest.writeString(CreateTime);
		dest.writeString(CreateName);
		dest.writeString(CreatePhone);
		dest.writeString(Lon);
		dest.writeString(Lat);
		dest.writeString(UserName);
		dest.writeString(DataSourceType);
		dest.writeString(AttachList);
		dest.writeString(HeadPortrait);
		dest.writeString(ShareAddress);
		
		dest.writeString(AuditStateName);
		dest.writeString(AuditBouns);
		dest.writeString(ProcessingResults);
		dest.writeString(ProcessingTime);
		
		dest.writeString(PollutionType);
		dest.writeString(PollutionSiteID);
		
		dest.writeString(FeedbackDate);
		dest.writeString(FeedbackResults);
		
		// The flags are passed on to the Bitmap's own write; a null headDrawable is written as a
		// null marker and read back as null.
		dest.writeParcelable(headDrawable, flags);
		
	}
	
	/**
	 * Android calls createFromParcel to rebuild single entries and newArray to allocate typed
	 * arrays when a parcel holds several entries.
	 */
	public static final Parcelable.Creator<ShareListResponse> CREATOR = new Parcelable.Creator<ShareListResponse>(){  
        public ShareListResponse createFromParcel(Parcel in) {  
            return new ShareListResponse(in);  
        }  
  
        public ShareListResponse[] newArray(int size) {  
            return new ShareListResponse[size];  
        }  
    };
}
