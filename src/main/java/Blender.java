/**
 * An animated panel that blends two packed frame values by a transition weight in 16.16 form. It
 * owns one tint button, which is also exposed as its border and is released with it.
 */
public final class Blender extends AnimatedPanel {

        public Blender()
        {
                tint = new Button((short) -9, (short) -217, 8, 2);
                border = tint;
        }

        public final int getRows()
        {
                return 5;
        }

        public final int getColumns()
        {
                return 3604;
        }

        public final void render(ShapeBase shape)
        {
                super.render(shape);
        }

        /**
         * Decodes each frame into a y and an x, then splits each pair into a low part and a high
         * part. The current frame's parts are weighted by 65536 - transition and the next frame's
         * parts by transition, and each product is shifted right by 16. Transition 0 keeps the
         * current parts, and 65536 gives the next ones. For example, at 32768 with low parts 100
         * and 200, the low result is 50 + 100 = 150. The two mixed parts are packed with zlayer by
         * Util.encode.
         */
        public final int computeFrame(short currentFrame, short nextFrame, int transition, int zlayer)
        {
                int curr_y = Game.decodeY(currentFrame);
                int curr_x = Util.decodeX(currentFrame);
                int curr_alpha_bot = Util.lowPart(curr_y, curr_x);
                // The multiplication is done in long so that a part times a weight of up to 65536
                // cannot overflow int before the shift.
                int curr_alpha_top = (int) (((long) Game.highPart(curr_y, curr_x) * (65536 - transition)) >> 16);
                int next_y = Game.decodeY(nextFrame);
                int next_x = Util.decodeX(nextFrame);

                return Util.encode(
                        (int) (((long) (65536 - transition) * curr_alpha_bot) >> 16) + 
                               (int) ((long) transition * Util.lowPart(next_y, next_x) >> 16), 
                        curr_alpha_top + (int) (((long) transition * Game.highPart(next_y, next_x)) >> 16), 
                        zlayer);
        }

        /**
         * Hands the tint to Game.addChild with no parent and then disposes it, both before the
         * superclass release runs.
         */
        public final void release()
        {
                Game.addChild(null, tint);
                Util.dispose(tint);
                super.release();
        }

        public Button tint;
        /** The tint under the name the game reads. */
        public Button border;
}
