package standard;

/**
 * One shopping-list entry, stored and synced as a "*8ss*8dbsb*8" record.
 */
public final class Header {
    /** the 8-byte token sent with a shopping-list view */
    public byte[] digest;
    /** who saved it: "Myself" or the friend who sent it */
    public String title;
    /** the product name */
    public String host;
    /** the 8-byte offer key */
    public byte[] payload;
    /** the price in cents */
    public int created;
    /** the source (1 myself, 2 a friend; 10 more while unread; 99 deleted) */
    public int count;
    public String user;
    /** true for an online offer */
    public boolean active;
    /** when it was saved or sent, in milliseconds */
    public long expires;
    /** picked for deletion in delete mode; not stored */
    public boolean locked;

    // the bytes of this entry's record: 8, 1 + title, 1 + host, 8, 4, 1, 1 + user, 1, 8
    public final int serializedSize() {
        return 33 + title.getBytes().length + host.getBytes().length + user.getBytes().length;
    }
}
