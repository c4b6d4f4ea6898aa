package standard;

final class Event
{
    int type;
    int code;
    
    /**
     * info2 is discarded; only type and info1 are kept.
     */
    public Event(int type, int info1, int info2) {
	this.type = type;
	this.code = info1;
    }

}
