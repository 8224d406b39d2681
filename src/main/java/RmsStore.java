import javax.microedition.rms.RecordStore;

/**
 * Record-backed store whose constructor, depending on the type, either sets up an empty in-memory
 * buffer or loads a record from the record store and checks it. Types 1 and 2 reserve four header
 * bytes ahead of the data. Type 0 sizes the buffer from the record store, reads the record, and
 * marks it valid only when the checksum in its first four bytes matches the rest.
 */
public final class RmsStore extends AbstractStore
{
	public byte type;
	public int dataLength;
	public int recordLength;
	public TextBuffer pathName;
	public int readOffset;
	public int recordSize;
	public byte[] buffer;
	public boolean valid;
	public byte[] header = new byte[4];

	public RmsStore(TextBuffer recordName, byte type, int initialSize) {
		this(recordName, type, initialSize, true);
	}

	private RmsStore(TextBuffer recordName, byte type, int initialSize, boolean prune) {
		this.type = type;
		this.recordSize = -1;
		this.pathName = new TextBuffer(recordName, 0);
		switch (this.type) {
		default:
			break;

		case 1:
		case 2:
			// Four header bytes come before the data, so an initialSize of 100 gives a 104-byte
			// buffer with reads and data starting at 4.
			recordLength = 4 + initialSize;
			buffer = new byte[recordLength];
			recordSize = 4;
			readOffset = 4;
			dataLength = 4;
			valid = true;
			break;

		case 0:
			if (recordSize < 0) {
				TextBuffer name = pathName;
				int size = 0;
				RecordStore store = null;
				try {
					// Opens or creates the store and takes the size of the record whose id is one
					// below the next id; any failure leaves size at 0, and the store is closed in
					// its own try.
					store = RecordStore.openRecordStore(Game.substring(name, 0, Game.textLength(name.chars)), true);
					int n = store.getNextRecordID();
					size = store.getRecordSize(n - 1);
				} catch (Exception e) {
				}
				try {
					if (store != null) {
						store.closeRecordStore();
					}
				} catch (Exception e) {
				}

				if (size > 0) {
					recordSize = size;
				}
			}
			recordLength = recordSize;
			// Without a positive size no buffer is made and the store is invalid; otherwise the
			// sized buffer is replaced by the result of readRecord.
			if (recordLength > 0) {
				buffer = new byte[recordLength];
			}
			if (buffer != null) {
				buffer = Util.readRecord(this.pathName, null, 0, false);

				int length;
				if (buffer == null) {
					length = -1;
				} else {
					recordLength = buffer.length;
					recordSize = recordLength;
					length = recordLength;
					dataLength = length;
					readOffset = 4;
				}
				if (length != -1) {
					if (recordSize > 4) {
						// The first four bytes hold the checksum of the rest of the record.
						int checksum = Game.checksum(buffer, 4, dataLength - 4);
						int sum = 0;
						// readOffset is set to 0 so that readInt reads the header, and then back
						// to 4 for the data.
						readOffset = 0;
						sum = (Game.readInt(this));
						readOffset = 4;
						valid = checksum == sum;
					} else {
						// A record of four bytes or fewer holds no data and is marked invalid.
						valid = false;
					}
				} else {
					valid = false;
				}
			} else {
				valid = false;
			}
			break;
		}
	}
	
}
