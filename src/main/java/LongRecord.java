/*
 * Keeps one long in a MIDP record store as an 8-byte big-endian record written with
 * DataOutputStream. appendTo adds a new record and remembers its id in recordID, loadFrom reads a
 * record by id into value, and saveTo overwrites a record by id. appendTo and loadFrom swallow any
 * exception, so a failed call leaves recordID or value as it was; saveTo throws to its caller
 * instead.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class LongRecord{
	private final PokerCanvas own;

	public long value;
	public int recordID;
	public LongRecord(PokerCanvas own, long value){
		this.own = own;
		this.value = value;
	}

	public void appendTo(RecordStore writeTo){
		ByteArrayOutputStream output = null;
		DataOutputStream writer;
		try{
			output = new ByteArrayOutputStream();
			writer = new DataOutputStream(output);
			writer.writeLong(value);
			byte[] data = output.toByteArray();
			recordID = writeTo.addRecord(data, 0, data.length);
			output.close();
			writer.close();

		}catch(Exception ee){

		}
	}

	public long getValue(){
		return value;
	}

	public void loadFrom(RecordStore loadFrom, int recordID){
		try{
			byte[] data = loadFrom.getRecord(recordID);
			ByteArrayInputStream input = new ByteArrayInputStream(data);
			DataInputStream reader = new DataInputStream(input);
			// A record shorter than eight bytes, such as a 4-byte int record, makes readLong
			// throw, so value keeps its previous number.
			value = reader.readLong();
			input.close();
			reader.close();

		}catch(Exception ee){

		}
	}

	/**
	 * A failed write, such as a full or closed store or a missing record, is thrown to the caller.
	 */
	public void saveTo(RecordStore saveTo, int recordID) throws Exception{
		ByteArrayOutputStream output = null;
		DataOutputStream writer;
		output = new ByteArrayOutputStream();
		writer = new DataOutputStream(output);
		writer.writeLong(value);
		byte[] data = output.toByteArray();
		saveTo.setRecord(recordID, data, 0, data.length);
		output.close();
		writer.close();
	}
}
