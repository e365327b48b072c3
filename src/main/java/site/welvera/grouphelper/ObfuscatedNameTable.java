/*
 * Holds, for each supported version of the hooked app, the class names, field names, method names
 * and one integer that other code reads to find its hook targets. The constructor matches the
 * version string exactly against "7.0.4", "7.0.3" or "7.0.0" and runs the matching setup method,
 * which assigns the public fields. Any other string takes the default branch, so every String
 * field stays null and sqlConflictMode stays 0. Nothing is computed or checked afterwards: callers
 * read the fields directly once the object is built.
 */
package site.welvera.grouphelper;

/**
 * 微信版本混淆名表
 * 每个版本的微信会对类名/方法名进行混淆,此类存储对应版本下的混淆名 供hook使用
 */
public class ObfuscatedNameTable {

    /**
     * The conversation class is the one class-level name that moves between versions here: it ends
     * in ".i" for 7.0.0 and in ".h" for 7.0.3 and 7.0.4.
     */
    public String conversationClass;
    public String conversationFragmentClass;
    public String listenerField;
    public String adapterFieldA;
    public String menuFieldA;
    public String menuFieldB;
    public String viewFieldA;
    public String menuFieldC;
    public String sortFieldB;
    public String menuFieldD;
    // 微信平台工具类
    public String platformToolsClass;
    // 微信昵称key
    public String nickNameKey;
    public String pluginKeyA;
    public String cursorFieldA;
    public String pluginKeyB;
    public String uiCallbackClass;
    public String uiKeyA;
    public String threadUtilClass;
    // 微信会话上下文菜单类
    public String menuClass;
    public String conversationKey;
    public String cursorFieldB;
    public String contextMenuMethod;
    public String talkerField;
    // 微信会话上下文菜单行为类
    public String menuItemClass;
    public String menuSelectMethod;
    public String modelClass;
    public String contactCountField;
    public String rowIdField;
    public String unreadFieldName;
    // 微信数据库类
    public String dbClassName;
    public String insertMethodName;
    /**
     * Paired with insertMethodName and dbClassName. Each of the three setups assigns the same
     * value, 2, and an unknown version leaves it at 0.
     */
    public int sqlConflictMode;
    public String storageClass;
    public String sortFieldA;
    public String viewFieldB;
    public String queryFieldA;
    public String conversationFragmentClassA;
    public String chatUiClass;

    /**
     * 不同版本微信的混淆名都不一样 所以这里需要指定以下
     * @param version 微信版本号
     */
    public ObfuscatedNameTable(String version) {
        // A String switch compares with equals, so the match is exact and case-sensitive; "7.0.5"
        // or "7.0.4 " both fall to default, and a null version throws NullPointerException.
        switch (version) {
            case "7.0.4":
                setupVersion704();
                break;
            case "7.0.3":
                setupVersion703();
                break;
            case "7.0.0":
                setupVersion700();
                break;
            // Unmatched versions leave the table empty, so a caller must check a field for null
            // before using it.
            default:
                break;
        }
    }

    /**
     * Fills the names for 7.0.0. Most fully qualified class names are shared with the later
     * versions, while the short field names differ in each version.
     */
    private void setupVersion700() {
        conversationClass = "com.tencent.mm.ui.conversation.i";
        chatUiClass = "com.tencent.mm.ui.f";
        conversationFragmentClass = "com.tencent.mm.ui.conversation.f";

        listenerField = "i";
        adapterFieldA = "Ki";
        menuFieldA = "ybh";
        menuFieldB = "xpX";
        viewFieldA = "dSZ";
        menuFieldC = "xpZ";
        sortFieldB = "wSE";
        menuFieldD = "wOY";
        platformToolsClass = "com.tencent.mm.sdk.platformtools.ab";
        nickNameKey = "nickName";
        pluginKeyA = "b";
        cursorFieldA = "ycx";
        pluginKeyB = "h";
        uiCallbackClass = "com.tencent.mm.pluginsdk.ui.a$b";
        uiKeyA = "a";
        threadUtilClass = "com.tencent.mm.sdk.platformtools.ao";
        menuClass = "com.tencent.mm.ui.conversation.g";
        conversationKey = "conversation";
        cursorFieldB = "jkV";
        contextMenuMethod = "onCreateContextMenu";
        talkerField = "talker";
        menuItemClass = "com.tencent.mm.ui.conversation.g$1";
        menuSelectMethod = "onMMMenuItemSelected";
        modelClass = "com.tencent.mm.model.c";
        contactCountField = "Sd";
        rowIdField = "air";
        unreadFieldName = "ycX";
        dbClassName = "com.tencent.wcdb.database.SQLiteDatabase";
        insertMethodName = "insertWithOnConflict";
        sqlConflictMode = 2;
        storageClass = "com.tencent.mm.model.q";
        sortFieldA = "SO";
        viewFieldB = "Si";
        queryFieldA = "aiD";
    }

    /**
     * Compared with 7.0.0, this version changes conversationClass and the short field names; the
     * other class names and the method names are unchanged.
     */
    private void setupVersion703() {
        conversationClass = "com.tencent.mm.ui.conversation.h";
        chatUiClass = "com.tencent.mm.ui.f";
        conversationFragmentClass = "com.tencent.mm.ui.conversation.f";

        listenerField = "i";
        adapterFieldA = "Lz";
        menuFieldA = "yBV";
        menuFieldB = "xQy";
        viewFieldA = "dWx";
        menuFieldC = "xQA";
        sortFieldB = "xsY";
        menuFieldD = "xpi";
        platformToolsClass = "com.tencent.mm.sdk.platformtools.ab";
        nickNameKey = "nickName";
        pluginKeyA = "b";
        cursorFieldA = "yDl";
        pluginKeyB = "h";
        uiCallbackClass = "com.tencent.mm.pluginsdk.ui.a$b";
        uiKeyA = "a";
        threadUtilClass = "com.tencent.mm.sdk.platformtools.ao";
        menuClass = "com.tencent.mm.ui.conversation.g";
        conversationKey = "conversation";
        cursorFieldB = "juY";
        contextMenuMethod = "onCreateContextMenu";
        talkerField = "talker";
        menuItemClass = "com.tencent.mm.ui.conversation.g$1";
        menuSelectMethod = "onMMMenuItemSelected";
        modelClass = "com.tencent.mm.model.c";
        contactCountField = "VI";
        rowIdField = "anm";
        unreadFieldName = "yDT";
        dbClassName = "com.tencent.wcdb.database.SQLiteDatabase";
        insertMethodName = "insertWithOnConflict";
        sqlConflictMode = 2;
        storageClass = "com.tencent.mm.model.q";
        sortFieldA = "Wt";
        viewFieldB = "VN";
        queryFieldA = "any";
    }

    /**
     * Compared with 7.0.3, this version keeps conversationClass but changes storageClass and
     * uiKeyA, along with the short field names.
     */
    private void setupVersion704() {
        conversationClass = "com.tencent.mm.ui.conversation.h";
        chatUiClass = "com.tencent.mm.ui.f";
        conversationFragmentClass = "com.tencent.mm.ui.conversation.f";
        listenerField = "i";
        adapterFieldA = "MG";
        menuFieldA = "zqz";
        menuFieldB = "yEc";
        viewFieldA = "ejo";
        menuFieldC = "yEe";
        sortFieldB = "ygs";
        menuFieldD = "ycB";
        platformToolsClass = "com.tencent.mm.sdk.platformtools.ab";
        nickNameKey = "nickName";
        pluginKeyA = "b";
        cursorFieldA = "zrP";
        pluginKeyB = "h";
        uiCallbackClass = "com.tencent.mm.pluginsdk.ui.a$b";
        // Both older setups use "a" here; this is the only key among the short plugin and UI keys
        // that changes between versions.
        uiKeyA = "b";
        threadUtilClass = "com.tencent.mm.sdk.platformtools.ao";
        menuClass = "com.tencent.mm.ui.conversation.g";
        conversationKey = "conversation";
        cursorFieldB = "jOb";
        contextMenuMethod = "onCreateContextMenu";
        talkerField = "talker";
        menuItemClass = "com.tencent.mm.ui.conversation.g$1";
        menuSelectMethod = "onMMMenuItemSelected";
        modelClass = "com.tencent.mm.model.c";
        contactCountField = "XM";
        rowIdField = "aoO";
        unreadFieldName = "zsy";
        dbClassName = "com.tencent.wcdb.database.SQLiteDatabase";
        insertMethodName = "insertWithOnConflict";
        sqlConflictMode = 2;
        // This moves from "com.tencent.mm.model.q" in the two older setups to ".r" in this one.
        storageClass = "com.tencent.mm.model.r";
        sortFieldA = "Yz";
        viewFieldB = "XR";
        queryFieldA = "apb";
    }
}
