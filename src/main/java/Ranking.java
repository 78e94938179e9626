/*
 * Keeps the five-entry table in record 1 of the RecordStore "rank". The constructor reads it, and
 * save and saveData write it back in the same order: name as UTF, then score, then level. The
 * getters return the arrays themselves, so a caller edits the table in place.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The five best games, kept in the RecordStore "rank" as one record.
 */
public class Ranking{
  private String name[] = {"", "", "", "", ""};
  private int score[] = new int[5];
  private int level[] = new int[5];

  public Ranking(){
    try{
      RecordStore rs = RecordStore.openRecordStore("rank", true);
      // A new store has no records, and the table then keeps empty names and zeros.
      if(rs.getNumRecords() > 0){
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
        for(int i=0; i<5; i++){
          name[i] = in.readUTF();
          score[i] = in.readInt();
          level[i] = in.readInt();
        }
      }
      rs.closeRecordStore();
    }catch(Exception e){
      System.out.println(e);
    }
  }

  public String[] getName(){
    return name;
  }

  public int[] getScore(){
    return score;
  }

  public int[] getLevel(){
    return level;
  }

  public void save(int score[], String name[], int level[]){
    // Stores the caller's arrays by reference; saveData later reads five entries from each.
    this.score = score;
    this.name = name;
    this.level = level;
  }

  public void saveData(){
    try{
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      for(int i=0; i<5; i++){
        out.writeUTF(name[i]);
        out.writeInt(score[i]);
        out.writeInt(level[i]);
      }
      byte data[] = bytes.toByteArray();
      RecordStore rs = RecordStore.openRecordStore("rank", true);
      // Overwrites record 1 when it exists; otherwise the first addRecord creates it.
      if(rs.getNumRecords() > 0)
        rs.setRecord(1, data, 0, data.length);
      else
        rs.addRecord(data, 0, data.length);
      rs.closeRecordStore();
    }catch(Exception e){
      System.out.println(e);
    }
  }
}
