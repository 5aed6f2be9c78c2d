package torvotix;

final class StateBuffer {  
    StateBuffer(BattleScreen battleScreen) {
    }

    final void reset() {
        bufK = 0;
        bufJ = 0;
        bufI = 0;
        bufH = 0;
        bufG = 0;
        bufF = 0;
        bufE = 0;
        bufD = 0;
        bufC = 0;
        bufB = 0;
        bufA = 0;
        bufQ = 0;
        bufP = 0;
        bufO = 0;
        bufN = 0;
        bufM = 0;
        bufL = 0;
        bufZ = 0;
        bufY = 0;
        bufX = 0;
        bufW = 0;
        bufV = 0;
        bufU = 0;
        bufT = 0;
        bufS = 0;
        bufR = 0;
        bufGG = 0;
        bufFF = 0;
        bufEE = 0;
        bufDD = 0;
        bufCC = 0;
        bufBB = 0;
        bufAA = 0;
        bufKK = 0;
        bufJJ = 0;
        bufII = 0;
        bufHH = 0;
        ArrayUtils.clear(sampleTable, 0);
        ArrayUtils.clear(gainTable, 0);
        cursorLimit = 0;
        cursorPos = 0;
    }

    int bufA;
    int bufB;
    int bufC;
    int bufD;
    int bufE;
    int bufF;
    int bufG;
    int bufH;
    int bufI;
    int bufJ;
    int bufK;
    int bufL;
    int bufM;
    int bufN;
    int bufO;
    int bufP;
    int bufQ;
    int bufR;
    int bufS;
    int bufT;
    int bufU;
    int bufV;
    int bufW;
    int bufX;
    int bufY;
    int bufZ;
    int bufAA;
    int bufBB;
    int bufCC;
    int bufDD;
    int bufEE;
    int bufFF;
    int bufGG;
    int bufHH;
    int bufII;
    int bufJJ;
    int bufKK;
    int[] sampleTable = new int[8];
    int[] gainTable = new int[8];
    int cursorPos;
    int cursorLimit;
}
