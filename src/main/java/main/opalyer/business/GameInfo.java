/*
 * Holds one game's launch data, set once through the constructor in parameter order. Fields are
 * public and mutable, and nothing is checked for null.
 */
package main.opalyer.business;

//游戏数据
public class GameInfo {

    public String guid;
    public String userID;
    public String token;
    public String version;
    public String gindex;
    public String PathBase;

    public GameInfo(String guid, String userID, String token, String version, String gindex, String PathBase) {
        this.guid = guid;
        this.userID = userID;
        this.token = token;
        this.version = version;
        this.gindex = gindex;
        this.PathBase = PathBase;
    }
}
