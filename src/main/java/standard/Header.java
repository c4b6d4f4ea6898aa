package standard;

/**
 * One shopping-list entry, stored and synced as a "*8ss*8dbsb*8" record.
 */
public final class Header {
    /** the 8-byte token sent with a shopping-list view */
    public byte[] token;
    /** who saved it: "Myself" or the friend who sent it */
    public String sender;
    /** the product name */
    public String name;
    /** the 8-byte offer key */
    public byte[] key;
    /** the price in cents */
    public int price;
    /** the source (1 myself, 2 a friend; 10 more while unread; 99 deleted) */
    public int source;
    public String user;
    /** true for an online offer */
    public boolean online;
    /** when it was saved or sent, in milliseconds */
    public long date;
    /** picked for deletion in delete mode; not stored */
    public boolean picked;

    // the bytes of this entry's record: 8, 1 + sender, 1 + name, 8, 4, 1, 1 + user, 1, 8
    public final int serializedSize() {
        return 33 + sender.getBytes().length + name.getBytes().length + user.getBytes().length;
    }
}
