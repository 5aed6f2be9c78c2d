package torvotix;

// 矩形盒子类，用于存储矩形的左、上、右、下坐标，并提供重置方法
final class Box {
    short value;  // 连击数（命中计数）
    short top;    // 矩形上边边界的 y 坐标
    short right;  // 矩形右边边界的 x 坐标
    short bottom; // 矩形下边边界的 y 坐标

    Box(BattleScreen screen) {
    }

    // 矩形盒子的重置方法，用于将矩形的左、上、右、下坐标都置为 0
    final void reset() {
        this.value = 0;
        this.top = 0;
        this.right = 0;
        this.bottom = 0;
    }
}
