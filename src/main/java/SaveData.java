/*
 * Keeps a five-entry name and score table plus the state of a game in progress, and persists them
 * as one delimited string in record 1 of the "HumanRace" record store. The constructor runs load,
 * which reads that string into savedData, and then parseSave, which splits it into the fields.
 * save rebuilds the same string from the fields and writes it back. All three swallow their
 * errors, so the fields keep their defaults or whatever values were read before a failure.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

class SaveData {
	/**
	 * Opened at the start of load and save, and closed again before each one completes normally.
	 */
	RecordStore store = null;
   /**
    * The raw string from record 1; it stays null when the store has no records, and parseSave then
    * does nothing.
    */
   String savedData;
	/**
	 * These defaults stay when nothing was saved, and save writes whatever these fields hold,
	 * defaults included.
	 */
	String[] playerNames = { "A", "B", "C", "D", "E" };
	int[] scores = { 0, 0, 0, 0, 0 };
	String playerDetails ="::::::";
	int moves;
	int player1Pos;
	int player2Pos;
	int characterChoice;
	int seconds;
	int minutes;
	int hours;
   int gamesWon;

	SaveData() {


		load();
		parseSave();
	}
	public void load(){
		try  {
			store = RecordStore.openRecordStore("HumanRace", true);

			// Record 1 is read only when a record exists; readUTF expects the two-byte length
			// prefix that writeUTF in save puts before the string.
			if ((store != null) && (store.getNumRecords() != 0)) {
				// No need to open up and read back the data if we have
				// no records in the RecordStore.

				byte[] data = store.getRecord(1);
				ByteArrayInputStream input = new ByteArrayInputStream (data);

				DataInputStream dataIn = new DataInputStream(input);

				savedData = dataIn.readUTF();

				dataIn.close();
				input.close();

			}
			// Closes the store whether or not a record was read.
			store.closeRecordStore();

		}
		catch(Exception e) {
         // Input/Output errors..
      }

	}

	/**
	 * Expects
	 * name@score/name*score~name^score(name)score!name#score%playerDetails<moves>player1Pos{player2Pos}characterChoice[seconds]minutes:hours|gamesWon;.
	 * Each field is found by the first occurrence of its delimiter, but the ':' after minutes is the
	 * first one after ']', since playerDetails holds ':' too; names must not contain any of these
	 * characters. A failure stops parsing but keeps the fields already read.
	 */
	public void parseSave(){

		// With nothing loaded, every field keeps its default.
		if((savedData != null) && !(savedData.equals(""))) {

			try {

				playerNames[0] = savedData.substring(0,savedData.indexOf('@'));
				// For example, a string starting "AL@120/" gives name "AL" and score 120.
				scores[0] = Integer.parseInt(savedData.substring(savedData.indexOf('@')+1,savedData.indexOf('/')));
				playerNames[1] = savedData.substring(savedData.indexOf('/')+1,savedData.indexOf('*'));
				scores[1] = Integer.parseInt(savedData.substring(savedData.indexOf('*')+1,savedData.indexOf('~')));
				playerNames[2] = savedData.substring(savedData.indexOf('~')+1,savedData.indexOf('^'));
				scores[2] = Integer.parseInt(savedData.substring(savedData.indexOf('^')+1,savedData.indexOf('(')));
				playerNames[3] = savedData.substring(savedData.indexOf('(')+1,savedData.indexOf(')'));
				scores[3] = Integer.parseInt(savedData.substring(savedData.indexOf(')')+1,savedData.indexOf('!')));
				playerNames[4] = savedData.substring(savedData.indexOf('!')+1,savedData.indexOf('#'));
				scores[4] = Integer.parseInt(savedData.substring(savedData.indexOf('#')+1,savedData.indexOf('%')));
				playerDetails = savedData.substring(savedData.indexOf('%')+1,savedData.indexOf('<'));

				moves = Integer.parseInt(savedData.substring(savedData.indexOf('<')+1,savedData.indexOf('>')));
				player1Pos = Integer.parseInt(savedData.substring(savedData.indexOf('>')+1,savedData.indexOf('{')));
				player2Pos = Integer.parseInt(savedData.substring(savedData.indexOf('{')+1,savedData.indexOf('}')));
				characterChoice = Integer.parseInt(savedData.substring(savedData.indexOf('}')+1,savedData.indexOf('[')));
				seconds = Integer.parseInt(savedData.substring(savedData.indexOf('[')+1,savedData.indexOf(']')));
				// For example, the tail "[5]12:1|3;" gives seconds 5, minutes 12, hours 1 and
				// gamesWon 3.
				minutes = Integer.parseInt(savedData.substring(savedData.indexOf(']')+1,savedData.indexOf(':',savedData.indexOf(']'))));
				hours = Integer.parseInt(savedData.substring(savedData.indexOf(':',savedData.indexOf(']'))+1,savedData.indexOf('|')));
				gamesWon = Integer.parseInt(savedData.substring(savedData.indexOf('|')+1,savedData.indexOf(';')));
			}
			catch(Exception e)
			{
			}

		}/// end check for previous saved info

	} ///end parseSave() method

	public void save() {

   		try  {

			store = RecordStore.openRecordStore("HumanRace", true);
			// The inner try turns an IOException from encoding into a RecordStoreException, which
			// the outer catch drops like any storage error.
			try {


				// Fields are written in exactly the order, and with the delimiters, that parseSave
				// reads, so any change must be made in both.
				String dataToSave = playerNames[0] + "@" + scores[0] + "/" + playerNames[1] + "*" + scores[1] + "~" +
										playerNames [2] + "^" + scores[2] + "(" + playerNames[3] + ")" + scores[3] +"!"+ playerNames[4] + "#" +
										 scores[4] + "%" + playerDetails + "<"+moves+">"+player1Pos+"{"+player2Pos+"}"+characterChoice + "[" + seconds + "]"+minutes+":"+hours+"|"+gamesWon+";";

        		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        		DataOutputStream dataOutput = new DataOutputStream (bytes);
   				// writeUTF writes a two-byte length and then the string's modified UTF-8 bytes,
   				// matching readUTF in load.
   				dataOutput.writeUTF (dataToSave);
   				byte[] data = bytes.toByteArray();

           		// Overwrites record 1 when the store already holds a record, and otherwise adds
           		// one; the first record added to a new store gets id 1, which is the id load
           		// reads.
           		if((store != null) && (store.getNumRecords() != 0))
					store.setRecord(1, data, 0, data.length);
				else
           			store.addRecord(data, 0, data.length);

       			dataOutput.close();
				bytes.close();
            store.closeRecordStore();

    		}
         catch (IOException ioe) {
          	// ByteArrayOutputStream error.
             throw new RecordStoreException();
      	}

		}
		catch(RecordStoreException e){
			// generic RMS I/O error.
       }

	}
}
