package standard;

import java.util.Vector;

/**
 * One worker thread drains a queue of packets, posting each one and feeding the response back into
 * it.
 */
public final class DownloadQueue implements Runnable {
   private Vector queue = null;
   private Thread worker = null;
   private boolean running = false;
   private static DownloadQueue instance = null;

   private DownloadQueue() {
      this.queue = new Vector();
      RecordStoreMap store = SyncManager.getInstance().store;
      String key = "cache";
      // Removes any "cache" entry from the store map. The result of the removal is not used.
      if(store.map.remove(key) == null) {
         ;
      }

   }

   public static synchronized DownloadQueue getInstance() {
      if(instance == null) {
         instance = new DownloadQueue();
      }

      return instance;
   }

   /**
    * The worker ends itself when the queue is empty. It clears running while holding the queue
    * lock, so an enqueue under the same lock either gets its packet taken by this thread or starts
    * a new one.
    */
   public final void run() {
      while(this.running) {
         Packet packet = null;
         synchronized(this.queue) {
            if(this.queue.size() > 0) {
               packet = (Packet)this.queue.elementAt(0);
               this.queue.removeElementAt(0);
            }

            if(packet == null) {
               this.running = false;
               return;
            }
         }

         byte[] payload;
         // A packet that serializes to null is skipped without any request being made.
         if((payload = packet.serialize()) != null) {
            byte[] received = null;
            HttpClient client = new HttpClient(packet.path);
            if(client.postPayload(payload) == -1) {
               if(client.sessionExpired) {
                  // session expired: drop the cookie, re-authenticate and retry once
                  HttpClient.cookie = null;
                  SyncManager.getInstance().startSync("reauth");
                  client = new HttpClient(packet.path);
                  // Retried only once. A second failure marks the packet with commError and moves
                  // on to the next one.
                  if(client.postPayload(payload) == -1) {
                     packet.commError = true;
                     continue;
                  }
               } else {
                  packet.commError = true;
                  continue;
               }
            }

            byte[] chunk = new byte[128];

            int length;
            // The response is read in 128-byte chunks until readChunk returns less than 1.
            while((length = client.readChunk(chunk, 0, 128)) >= 1) {
               packet.append(chunk, length);
               if(!packet.ready) {
                  if(received == null) {
                     received = new byte[length];
                     System.arraycopy(chunk, 0, received, 0, length);
                  } else {
                     received = ByteFormat.append(received, chunk, length);
                  }
               }
            }

            // Called after the whole stream has been read.
            packet.endOfStream();
         }
      }

   }

   public final void enqueue(Packet packet) {
      synchronized(this.queue) {
         this.queue.addElement(packet);
         if(!this.running) {
            this.worker = new Thread(this);
            this.running = true;
            this.worker.start();
         }

      }
   }

   /**
    * Only clears the flag, so a packet already in progress is finished first.
    */
   public final void stop() {
      this.running = false;
   }
}
