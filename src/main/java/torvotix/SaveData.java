package torvotix;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// 保存数据类，用于存储玩家的基本属性和物品
final class SaveData {
   short hp;         // 表示玩家的生命值
   short mp;         // 表示玩家的魔法值
   short attack;     // 表示玩家的攻击力
   short defense;    // 表示玩家的防御力
   short speed;      // 表示玩家的移动速度
   short level;      // 表示玩家的等级
   short[] items = new short[8];  // 表示玩家的物品，数量为8个

   // 将玩家的基本属性和物品重置为初始状态
   final void reset() {
      this.hp = 0;
      this.mp = 0;
      this.attack = 0;
      this.defense = 0;
      this.speed = 0;
      this.level = 0;

      for(int i = 0; i < this.items.length; ++i) {
         this.items[i] = 0;
      }

   }

      // 将另一个 SaveData 对象的属性和物品复制到本对象中
      final void copyFrom(SaveData other) {
      this.hp = other.hp;
      this.mp = other.mp;
      this.attack = other.attack;
      this.defense = other.defense;
      this.speed = other.speed;
      this.level = other.level;
      short[] items = this.items;
      short[] otherItems = other.items;
      short[] target = items;
      int count = Math.min(items.length, otherItems.length);

      for(int i = 0; i < count; ++i) {
         target[i] = otherItems[i];
      }

   }

      // 从输入流中读取 SaveData 对象的属性和物品，并返回读取的字节数
      final int readFrom(DataInputStream stream) throws IOException {
      byte bytesRead = 0;
      this.hp = stream.readShort();
      bytesRead += 2;
      this.mp = stream.readShort();
      bytesRead += 2;
      this.attack = stream.readShort();
      bytesRead += 2;
      this.defense = stream.readShort();
      bytesRead += 2;
      this.speed = stream.readShort();
      bytesRead += 2;
      this.level = stream.readShort();
      bytesRead += 2;

      for(int i = 0; i < this.items.length; ++i) {
         this.items[i] = stream.readShort();
         bytesRead += 2;
      }

      return bytesRead;
   }

      // 将 SaveData 对象的属性和物品写入输出流中
      final void writeTo(DataOutputStream stream) throws IOException {
      if (stream != null) {
         stream.writeShort(this.hp);
         stream.writeShort(this.mp);
         stream.writeShort(this.attack);
         stream.writeShort(this.defense);
         stream.writeShort(this.speed);
         stream.writeShort(this.level);

         for(int i = 0; i < this.items.length; ++i) {
            stream.writeShort(this.items[i]);
         }

      }
   }
}
