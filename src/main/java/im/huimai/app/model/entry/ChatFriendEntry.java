/*
 * Extends EMContact with avatar, sex, two friendship flags, a conf id, a chat type and a friend
 * type. setUsername and setNick write the inherited username and nick fields directly. Getters for
 * isHisFriend, isMyFriend and friendType turn null into 0, while sex, avatarPath and confId are
 * returned as stored.
 */
package im.huimai.app.model.entry;

import com.easemob.chat.EMContact;

public class ChatFriendEntry extends EMContact{

    private String avatarPath;
    private Integer sex;
    private Integer isHisFriend;
    private Integer isMyFriend;
    private String confId;
    /**
     * Starts at 1 for every new instance and is returned as stored, so setChatType(null) makes
     * getChatType return null.
     */
    private Integer chatType = 1;

    /**
     * 0 匹配成功人
     * 1	普通好友
     */
    private Integer friendType;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public void setIsHisFriend(Integer isHisFriend){
        this.isHisFriend = isHisFriend;
    }

    public Integer getIsHisFriend(){
        return isHisFriend == null ? 0 : isHisFriend;
    }

    public void setIsMyFriend(Integer isMyFriend){
        this.isMyFriend = isMyFriend;
    }

    public Integer getIsMyFriend(){
        return isMyFriend == null ? 0 : isMyFriend;
    }

    public void setChatType(Integer chatType){
        this.chatType = chatType;
    }

    public Integer getChatType(){
        return this.chatType;
    }

    public String getConfId() {
        return confId;
    }

    public void setConfId(String confId) {
        this.confId = confId;
    }

    public Integer getFriendType() {
        return friendType == null ? 0 : friendType;
    }

    public void setFriendType(Integer friendType) {
        this.friendType = friendType;
    }
}
