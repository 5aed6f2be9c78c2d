/*
 * Holds a weapon's grade, attack and defense values with their caps, an open socket count and
 * eight socket values, and moves them between objects and data streams. readFrom and writeTo use
 * the same field order of fourteen shorts, so a record written by one is read back by the other.
 */
package torvotix;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// 武器数据类，用于存储武器的属性和空格
final class SaveData {
   short grade;         // 表示武器的等级
   short attack;        // 表示武器的攻击力
   short maxAttack;     // 表示攻击力的上限
   short defense;       // 表示武器的防御力
   short maxDefense;    // 表示防御力的上限
   short socketCount;   // 表示打开的空格数量
   short[] sockets = new short[8];  // 表示空格中的属性，数量为8个

   // 将武器的属性和空格重置为初始状态
   final void reset() {
      this.grade = 0;
      this.attack = 0;
      this.maxAttack = 0;
      this.defense = 0;
      this.maxDefense = 0;
      this.socketCount = 0;

      // All eight sockets are cleared regardless of socketCount.
      for(int i = 0; i < this.sockets.length; ++i) {
         this.sockets[i] = 0;
      }

   }

      // 将另一个 SaveData 对象的属性和物品复制到本对象中
      final void copyFrom(SaveData other) {
      this.grade = other.grade;
      this.attack = other.attack;
      this.maxAttack = other.maxAttack;
      this.defense = other.defense;
      this.maxDefense = other.maxDefense;
      this.socketCount = other.socketCount;
      short[] items = this.sockets;
      short[] otherItems = other.sockets;
      // Copying stops at the shorter array; both are eight long here, so every socket is copied.
      int count = Math.min(items.length, otherItems.length);

      for(int i = 0; i < count; ++i) {
         items[i] = otherItems[i];
      }

   }

      // 从输入流中读取 SaveData 对象的属性和物品，并返回读取的字节数
      final int readFrom(DataInputStream stream) throws IOException {
      // Fourteen shorts make 28 bytes, which fits in a byte, so the method returns 28 unless the
      // stream throws partway, leaving the fields partly updated.
      byte bytesRead = 0;
      this.grade = stream.readShort();
      bytesRead += 2;
      this.attack = stream.readShort();
      bytesRead += 2;
      this.maxAttack = stream.readShort();
      bytesRead += 2;
      this.defense = stream.readShort();
      bytesRead += 2;
      this.maxDefense = stream.readShort();
      bytesRead += 2;
      this.socketCount = stream.readShort();
      bytesRead += 2;

      for(int i = 0; i < this.sockets.length; ++i) {
         this.sockets[i] = stream.readShort();
         bytesRead += 2;
      }

      return bytesRead;
   }

      // 将 SaveData 对象的属性和物品写入输出流中
      final void writeTo(DataOutputStream stream) throws IOException {
      // A null stream writes nothing and raises no error.
      if (stream != null) {
         stream.writeShort(this.grade);
         stream.writeShort(this.attack);
         stream.writeShort(this.maxAttack);
         stream.writeShort(this.defense);
         stream.writeShort(this.maxDefense);
         stream.writeShort(this.socketCount);

         for(int i = 0; i < this.sockets.length; ++i) {
            stream.writeShort(this.sockets[i]);
         }

      }
   }
}
