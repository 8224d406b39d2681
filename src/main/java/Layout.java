public final class Layout
{
        public short[] columns = null;
        /** The build's default selection, and how it picks one at start: 2 the default, 1 none. */
        public short width;
        public short selection;

        public Layout()
        {
                // The starting width is 11, one of the listed columns.
                this.width = 11;
                this.selection = 2;
                short[] cols = new short[] {9, 11, 12, 14, 19};
                // columns gets its own array of the same values.
                this.columns = new short[cols.length];

                for(int i = 0; i < cols.length; i++)
                {
                        this.columns[i] = cols[i];
                }
        }
}
