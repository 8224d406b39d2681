public final class Layout
{
        public short[] columns = null;
        public short width;
        public short height;

        public Layout()
        {
                this.width = 11;
                this.height = 2;
                short[] cols = new short[] {9, 11, 12, 14, 19};
                this.columns = new short[cols.length];

                for(int i = 0; i < cols.length; i++)
                {
                        this.columns[i] = cols[i];
                }
        }
}
