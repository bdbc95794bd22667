/*
 * Stores one clip entry as a row of the t_cliplist table through ORMLite, and each field maps to a
 * column of the same name. The initializers give a new instance a random UUID key, the current
 * time for its three dates, and neutral defaults, so the no-argument constructor alone yields a
 * row that can be inserted. RMClipsListModelDAO filters on recycle, sorts on createDate and looks
 * rows up by uuid. refreshImgNoCache is the only field kept out of the table.
 */
package com.midatia.ezaudiocut_mt_android.db;

import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

@DatabaseTable(tableName = "t_cliplist")
public class RMClipListModel implements Serializable {
    /**
     * Primary key used by update, delete and modelsWithUUID; inserting a second row with the same
     * value fails.
     */
    @DatabaseField(columnName = "uuid", id = true)
    private String uuid = UUID.randomUUID().toString();
    @DatabaseField(columnName = "createDate")
    private Date createDate = new Date();
    /**
     * Starts at construction time, like createDate and deleteDate; within this class only
     * setModifyDate changes it.
     */
    @DatabaseField(columnName = "modifyDate")
    private Date modifyDate = new Date();
    @DatabaseField(columnName = "deleteDate")
    private Date deleteDate = new Date();
    @DatabaseField(columnName = "duration")
    private long duration = 0;
    @DatabaseField(columnName = "fileName")
    private String fileName = "";

    @DatabaseField(columnName = "size")
    private long size = 0;
    @DatabaseField(columnName = "detail")
    private String detail = "";
    @DatabaseField(columnName = "markType")
    private long markType = 0;



    @DatabaseField(columnName = "folderID")
    private String folderID = "";
    /**
     * Splits rows between allModelWithInRecycle, for true, and allModelWithOutInRecycle, for
     * false, in the DAO.
     */
    @DatabaseField(columnName = "recycle")
    private boolean recycle = false;
    @DatabaseField(columnName = "newItem")
    private boolean newItem = true;
    @DatabaseField(columnName = "latitude")
    private Double latitude = 0.0;
    @DatabaseField(columnName = "longitude")
    private Double longitude = 0.0;
    @DatabaseField(columnName = "locationString")
    private String locationString = "";
    /**
     * Defaults to true for a new clip; a row read back keeps whatever value was stored.
     */
    @DatabaseField(columnName = "openFlag")
    private boolean openFlag = true;

    /**
     * ORMLite calls this no-argument constructor to build instances for query results and then
     * assigns the columns.
     */
    public RMClipListModel(){
    }

    public Date getCreateDate() {
        return createDate;
    }

    public Date getDeleteDate() {
        return deleteDate;
    }

    public String getDetail() {
        return detail;
    }

    public long getDuration() {
        return duration;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFolderID() {
        return folderID;
    }

    public Double getLatitude() {
        return latitude;
    }

    public String getLocationString() {
        return locationString;
    }

    public Double getLongitude() {
        return longitude;
    }

    public long getMarkType() {
        return markType;
    }

    public Date getModifyDate() {
        return modifyDate;
    }

    public long getSize() {
        return size;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isNewItem() {
        return newItem;
    }
    public boolean isOpenFlag() {
        return openFlag;
    }

    public boolean isRecycle() {
        return recycle;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public void setDeleteDate(Date deleteDate) {
        this.deleteDate = deleteDate;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFolderID(String folderID) {
        this.folderID = folderID;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLocationString(String locationString) {
        this.locationString = locationString;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setMarkType(long makType) {
        this.markType = makType;
    }

    public void setModifyDate(Date modifyDate) {
        this.modifyDate = modifyDate;
    }

    public void setNewItem(boolean newItem) {
        this.newItem = newItem;
    }

    public void setOpenFlag(boolean openFlag) {
        this.openFlag = openFlag;
    }

    public void setRecycle(boolean recycle) {
        this.recycle = recycle;
    }


    public void setSize(long size) {
        this.size = size;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        // Prints all sixteen persisted fields, with strings in single quotes; refreshImgNoCache is
        // left out.
        return "RMAudioListModel{" +
                "uuid='" + uuid + '\'' +
                ", createDate=" + createDate +
                ", modifyDate=" + modifyDate +
                ", deleteDate=" + deleteDate +
                ", duration=" + duration +
                ", size=" + size +
                ", fileName='" + fileName + '\'' +
                ", detail='" + detail + '\'' +
                ", markType=" + markType +
                ", folderID='" + folderID + '\'' +
                ", recycle=" + recycle +
                ", newItem=" + newItem +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", locationString='" + locationString + '\'' +
                ", openFlag=" + openFlag +
                '}';
    }

    public boolean refreshImgNoCache = false;

}
