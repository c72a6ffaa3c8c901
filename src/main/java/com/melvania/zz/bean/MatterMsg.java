/*
 * Persists a message record through the xUtils database layer, one row per message, and converts
 * it into a chat-list entry. Each annotated field maps to a column of the same name. The local key
 * _id is kept apart from the id value that links child rows. The Finder field loads rows whose pid
 * equals this row's id, so a message can carry its nested children. MatterMsg2InfoMassage
 * serializes the whole object, children included, to JSON as the entry's content, and fills the
 * sender name and icon from the locally stored union detail when one exists.
 */
package com.melvania.zz.bean;

import android.content.Context;

import com.google.gson.Gson;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Finder;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.melvania.zz.openfire.bean.InfoMassage;
import com.melvania.zz.zhuizhuiview.db.UnionDetailDBManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows live in the MatterMsg table; each Column field below is read and written under the name
 * given in its annotation.
 */
@Table(name = "MatterMsg")
public class MatterMsg implements Serializable {
    /**
     * A fixed version id keeps serialized copies readable after compatible field changes, instead
     * of letting Java compute a new one.
     */
    private static final long serialVersionUID = 1L;
    /**
     * _id is the row's primary key for the database layer and is not the value used to join
     * children, so it may differ from id for the same record.
     */
    @Id(column = "_id")
    private int _id;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    /**
     * Boxed Long, so it is null until set; children are matched against this value, not against
     * _id.
     */
    @Column(column = "id")
    private Long id;
    /**
     * pid holds a parent's id: a row whose pid equals another row's id shows up in that row's
     * matterMsgs.
     */
    @Column(column = "pid")
    private Integer pid;
    @Column(column = "unionId")
    private Integer unionId;
    @Column(column = "editor")
    private Integer editor;
    @Column(column = "editorName")
    private String editorName;
    @Column(column = "msgType")
    private Integer msgType;
    @Column(column = "articleId")
    private Integer articleId;
    @Column(column = "title")
    private String title;
    /**
     * The trailing underscore is needed because abstract is a Java keyword; the column keeps the
     * same underscored name.
     */
    @Column(column = "abstract_")
    private String abstract_;
    @Column(column = "keyword")
    private String keyword;
    @Column(column = "content")
    private String content;
    @Column(column = "fileUrl")
    private String fileUrl;
    @Column(column = "videoSourceUrl")
    private String videoSourceUrl;
    @Column(column = "videoImage")
    private String videoImage;
    @Column(column = "image")
    private String image;
    @Column(column = "isImgInContent")
    private Integer isImgInContent;
    @Column(column = "sourceUrl")
    private String sourceUrl;// 摘要引用链接
    @Column(column = "status")
    private Integer status;
    @Column(column = "isDelete")
    private Integer isDelete;
    @Column(column = "lastReviewTime")
    private String lastReviewTime;
    @Column(column = "created")
    private String created;

    /**
     * Primitive boolean, so it defaults to false and is never null, unlike the boxed fields around
     * it; its accessors are named isRead and setRead.
     */
    @Column(column = "isRead")
    private boolean isRead;

    public Integer getPid() {
        return pid;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    /**
     * Filled by the database layer with rows whose pid column equals this row's id column. The
     * empty list default means a fresh object returns an empty list, not null, until a setter
     * replaces it. Gson also writes this list, nested, when the message is converted.
     */
    @Finder(valueColumn = "id", targetColumn = "pid")
    private List<MatterMsg> matterMsgs = new ArrayList<MatterMsg>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPid(Integer pid) {
        this.pid = pid;
    }

    public Integer getUnionId() {
        return unionId;
    }

    public void setUnionId(Integer unionId) {
        this.unionId = unionId;
    }

    public Integer getEditor() {
        return editor;
    }

    public void setEditor(Integer editor) {
        this.editor = editor;
    }

    public String getEditorName() {
        return editorName;
    }

    public void setEditorName(String editorName) {
        this.editorName = editorName;
    }

    public Integer getMsgType() {
        return msgType;
    }

    public void setMsgType(Integer msgType) {
        this.msgType = msgType;
    }

    public Integer getArticleId() {
        return articleId;
    }

    public void setArticleId(Integer articleId) {
        this.articleId = articleId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAbstract_() {
        return abstract_;
    }

    public void setAbstract_(String abstract_) {
        this.abstract_ = abstract_;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getVideoSourceUrl() {
        return videoSourceUrl;
    }

    public void setVideoSourceUrl(String videoSourceUrl) {
        this.videoSourceUrl = videoSourceUrl;
    }

    public String getVideoImage() {
        return videoImage;
    }

    public void setVideoImage(String videoImage) {
        this.videoImage = videoImage;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Integer getIsImgInContent() {
        return isImgInContent;
    }

    public void setIsImgInContent(Integer isImgInContent) {
        this.isImgInContent = isImgInContent;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(Integer isDelete) {
        this.isDelete = isDelete;
    }

    public String getLastReviewTime() {
        return lastReviewTime;
    }

    public void setLastReviewTime(String lastReviewTime) {
        this.lastReviewTime = lastReviewTime;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public List<MatterMsg> getMatterMsgs() {
        return matterMsgs;
    }

    public void setMatterMsgs(List<MatterMsg> matterMsgs) {
        this.matterMsgs = matterMsgs;
    }

    @Override
    public String toString() {
        // Prints every stored field except isRead, and prints children through the list's own
        // toString, so deep nesting gives long output.
        return "MatterMsg [_id=" + _id + ", id=" + id + ", pid=" + pid + ", unionId=" + unionId + ", editor=" + editor
                + ", editorName=" + editorName + ", msgType=" + msgType + ", articleId=" + articleId + ", title="
                + title + ", abstract_=" + abstract_ + ", keyword=" + keyword + ", content=" + content + ", fileUrl="
                + fileUrl + ", videoSourceUrl=" + videoSourceUrl + ", videoImage=" + videoImage + ", image=" + image
                + ", isImgInContent=" + isImgInContent + ", sourceUrl=" + sourceUrl + ", status=" + status
                + ", isDelete=" + isDelete + ", lastReviewTime=" + lastReviewTime + ", created=" + created
                + ", matterMsgs=" + matterMsgs + "]";
    }

    /**
     * 图文消息转化为InfoMassage
     */
    public static InfoMassage MatterMsg2InfoMassage(Context context, MatterMsg msg) {
        // A new Gson per call writes all instance fields, including the nested matterMsgs list,
        // into the entry's content.
        Gson gson = new Gson();
        InfoMassage infoMassage = new InfoMassage();
        infoMassage.setIsTop(1);
        infoMassage.setType(3);//图文
        infoMassage.setMassageContent(gson.toJson(msg));
        // The entry time is the moment of conversion, not the message's created value.
        infoMassage.setTime(System.currentTimeMillis());
        // The owner is whichever user id UserInfo.uid holds at call time.
        infoMassage.setUserId(UserInfo.uid);
        // unionId must be set, because intValue on a null Integer throws NullPointerException. The
        // int is widened to long, so a unionId of 42 gives otherId 42L.
        infoMassage.setOtherId((long) msg.getUnionId().intValue());
        infoMassage.setIsTop(1);
        // editorName is only a fallback; it is overwritten below when a stored union detail is
        // found.
        infoMassage.setUserNickName(msg.getEditorName());
        infoMassage.setIs_last(0);
        infoMassage.setIsHaveRead(1);
        infoMassage.setIsSendSuccess(0);
        infoMassage.setIsComMeg(true);
        infoMassage.setSendType(1);
        // Looks up the union by the same unionId in the local store; this unboxes unionId again,
        // so the null rule above applies here too.
        UnionDetail detail = UnionDetailDBManager.getInstance(context, false).getDetail(msg.getUnionId().intValue());
        // With no stored detail the entry keeps editorName and gets no head image URL; with one,
        // the union's name and icon replace them.
        if (detail != null) {
            infoMassage.setUserNickName(detail.getName());
            infoMassage.setHeadImageUrl(detail.getIcon());
        }
        // The entry is only built here; nothing in this method saves or sends it.
        return infoMassage;
    }
}
