/*
 * Describes a room scene with a member count, room and anchor names and ids, and a cover URL. It
 * can be built empty or with only the cover URL.
 */
package com.belvivia.mechanic_base.bean.live;

public class ScenesRoomInfo  {

    public long memberCount;
    public String roomName;
    public String roomId;
    public String anchorName;
    public String coverUrl;
    public String anchorId;

    public ScenesRoomInfo(String coverUrl) {
        this.coverUrl = coverUrl;
    }
    public ScenesRoomInfo() {

    }

    @Override
    public String toString() {
        // Keys are double-quoted but string values single-quoted; a null field prints as 'null',
        // for example roomName null gives "roomName":'null'.
        return "{" +
                "\"memberCount\":" + memberCount +
                ", \"roomName\":\'" + roomName + '\'' +
                ", \"roomId\":\'" + roomId + '\'' +
                ", \"anchorName\":\'" + anchorName + '\'' +
                ", \"coverUrl\":\'" + coverUrl + '\'' +
                ", \"anchorId\":\'" + anchorId + '\'' +
                '}';
    }
}
