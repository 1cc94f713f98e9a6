/*
 * RC4 keystream generator: the constructor runs key scheduling over a 256-entry state, and nextInt
 * packs the next four keystream bytes into an int. An empty key throws ArithmeticException from
 * the modulo.
 */
package unnamed;

public final class Rc4Cipher {
   private int[] state;
   private int indexI;
   private int indexJ;

   private void swap(int first, int second) {
      int temp = this.state[first];
      this.state[first] = this.state[second];
      this.state[second] = temp;
   }

   public Rc4Cipher(byte[] key) {
      this.state = new int[256];
      this.indexI = 0;
      this.indexJ = 0;

      for(int i = 0; i < 256; ++i) {
         this.state[i] = i;
      }

      int j = 0;

      for(int i = 0; i < 256; ++i) {
         j = j + this.state[i] + key[i % key.length] & 255;
         this.swap(i, j);
      }

   }

   private int nextKeyByte() {
      this.indexI = this.indexI + 1 & 255;
      this.indexJ = this.indexJ + this.state[this.indexI] & 255;
      this.swap(this.indexI, this.indexJ);
      int index = this.state[this.indexI] + this.state[this.indexJ] & 255;
      return this.state[index];
   }

   public final int nextInt() {
      // Java evaluates left to right, so the first byte is the lowest: bytes 1, 2, 3, 4 give
      // 0x04030201.
      return this.nextKeyByte() + (this.nextKeyByte() << 8) + (this.nextKeyByte() << 16) + (this.nextKeyByte() << 24);
   }
}
