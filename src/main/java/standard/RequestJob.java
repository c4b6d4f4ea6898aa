package standard;

final class RequestJob extends Packet {
   ResourceRecord request;
   private byte[] buffer;
   boolean done = false;
   int status = -1;
   byte[] userId;
   byte[] password;
   byte[] sessionId;

   /**
    * ready is copied from record.enabled. DownloadQueue keeps raw response chunks only while ready
    * is false.
    */
   RequestJob(ResourceRecord record) {
      this.request = record;
      this.ready = record.enabled;
   }

   public final byte[] serialize() {
      Object[] fields = new Object[4];
      fields[0] = new Integer(6);
      fields[1] = this.request.phone;
      fields[2] = this.request.header;
      fields[3] = this.request.zip;
      // Packs request type 6 with the record's payload, header and trailer in the given field
      // layout.
      return ByteFormat.pack("b*16*3*6", fields);
   }

   /**
    * Response chunks are added to one growing buffer. It is parsed again after every chunk once at
    * least 21 bytes are present.
    */
   public final void append(byte[] data, int length) {
      if(this.buffer == null) {
         this.buffer = new byte[length];
         System.arraycopy(data, 0, this.buffer, 0, length);
      } else {
         this.buffer = ByteFormat.append(this.buffer, data, length);
      }

      // wait until the full response has arrived
      if(this.buffer.length >= 21) {
         Object[] fields = ByteFormat.unpack("b*4*8*8", this.buffer);
         this.status = ((Integer)fields[0]).intValue();
         // A nonzero status marks the job done but leaves the three result fields unchanged.
         if(this.status != 0) {
            this.done = true;
         } else {
            this.userId = (byte[])fields[1];
            this.password = (byte[])fields[2];
            this.sessionId = (byte[])fields[3];
            this.done = true;
         }
      }
   }

   /**
    * Drops the buffer once the response stream ends, so a later response starts from empty.
    */
   public final void endOfStream() {
      this.buffer = null;
   }
}
