/*
 * Renders shadows from one positional light by drawing the scene into a depth texture attached to
 * an offscreen framebuffer, then comparing against it through fixed-function texture coordinate
 * generation. init builds the framebuffer, depth texture, readback buffer and bias matrix, so it
 * must run before any other method. beginLightPass saves the camera matrices, loads the light's
 * projection and view, redirects rendering to the shadow framebuffer and composes textureMatrix;
 * endLightPass restores the saved framebuffer, viewport and camera matrices. The ambient pass pair
 * lights the scene with only a global ambient term, and the shadow mapping pair adds
 * depth-compared diffuse light on top, using textureMatrix from the latest light pass.
 */
package comp599.tools.viewer;

import com.sun.opengl.util.GLUT;

import java.nio.FloatBuffer;

import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLException;
import javax.media.opengl.glu.GLU;
import javax.swing.JPanel;
import javax.vecmath.Matrix4f;

import comp599.tools.parameters.BooleanParameter;
import comp599.tools.parameters.DoubleParameter;
import comp599.tools.swing.VerticalFlowPanel;

public class ShadowMap {

    /**
     * Light position sliders; beginLightPass copies their values into lightPosition, which also
     * places the debug sphere.
     */
    private DoubleParameter posx = new DoubleParameter("posx (of light)", 1, -5, 5);
    private DoubleParameter posy = new DoubleParameter("posy (of light)", 10, -5, 15);
    private DoubleParameter posz = new DoubleParameter("posz (of light)", 2, -5, 5);
  
    /**
     * Homogeneous light position; beginLightPass sets w to 1, which makes GL treat it as a
     * positional light rather than a direction.
     */
    private float[] lightPosition = new float[4];
    /**
     * Added to GL_LIGHT0; it is never reassigned in the shown code, so the light pass configures
     * GL_LIGHT0, the same light the ambient and shadow passes recolour.
     */
    private int lightNumber = 0;
    /**
     * Polygon offset factor and units for the light pass, pushing stored depths away from the
     * light so lit surfaces do not shadow themselves when compared against their own depth.
     */
    private DoubleParameter factor = new DoubleParameter("factor", 16, 0, 16);
    private DoubleParameter offset = new DoubleParameter("offset", 16000, 1, 16000);
    private BooleanParameter debugDepthMap = new BooleanParameter("debug depth map", false);
    private BooleanParameter debugLightFrustum = new BooleanParameter("debug light frustum", false);
    private DoubleParameter ambient = new DoubleParameter("ambient", 0.2, 0, 1);
    private DoubleParameter diffuse = new DoubleParameter("diffuse", 0.5, 0, 1);
    /**
     * Near and far distances for the light's perspective projection; the slider ranges meet at 8,
     * so near never exceeds far.
     */
    private DoubleParameter near = new DoubleParameter("near plane for light", 2, 1, 8);
    private DoubleParameter far = new DoubleParameter("far plane for light", 12, 8, 24);
    

    /**
     * GL names set by init: the depth texture, the framebuffer bound when init ran (rebound after
     * each light pass), and the offscreen framebuffer the shadow map is rendered into.
     */
    int depthTextureID; 
    int savedFrameBufferID;
    int shadowframeBufferID;
    /**
     * Edge length in texels of the square shadow map; it also sizes the readback buffer and the
     * light-pass viewport.
     */
    int size; 
    /**
     * Holds size*size floats for the debug readback; for size 512 that is 262144 values.
     */
    private FloatBuffer depthBufferPixels;

    /**
     * Constructs new shadow map of the given size
     * @param size 
     */
    public ShadowMap( int size ) {
        this.size = size;
    }

    public JPanel getControls() {
        VerticalFlowPanel vfp = new VerticalFlowPanel();

        vfp.add(posx.getSliderControls(false));
        vfp.add(posy.getSliderControls(false));
        vfp.add(posz.getSliderControls(false));

        vfp.add(offset.getSliderControls(true));
        vfp.add(factor.getSliderControls(false));
        vfp.add(debugDepthMap.getControls());
        vfp.add(debugLightFrustum.getControls());

        vfp.add(ambient.getSliderControls(false));
        vfp.add(diffuse.getSliderControls(false));
        vfp.add(near.getSliderControls(false));
        vfp.add(far.getSliderControls(false));

        return vfp.getPanel();
    }

    public void init(GLAutoDrawable drawable) {

        GL gl = drawable.getGL();

        // Single-element array reused as the out parameter of each glGet and glGen call below.
        int[] tmp = new int[1];
        gl.glGetIntegerv(GL.GL_DEPTH_BITS, tmp, 0);
        int depthbits = tmp[0];

        // Save the current frame buffer.
        gl.glGetIntegerv(GL.GL_FRAMEBUFFER_BINDING_EXT, tmp, 0);
        savedFrameBufferID = tmp[0];

        // Create a frame buffer object for the shadow map
        gl.glGenFramebuffersEXT(1, tmp, 0);
        shadowframeBufferID = tmp[0];
        // Binding now makes the attachment and draw/read buffer calls below apply to the shadow
        // framebuffer rather than the window.
        gl.glBindFramebufferEXT(GL.GL_FRAMEBUFFER_EXT, shadowframeBufferID);

        // Create a texture for the framebuffer-bound depth buffer.
        gl.glGenTextures(1, tmp, 0);
        depthTextureID = tmp[0];
        gl.glBindTexture(GL.GL_TEXTURE_2D, depthTextureID);
        gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MIN_FILTER, GL.GL_LINEAR);
        gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MAG_FILTER, GL.GL_LINEAR);
        // Edge clamping keeps lookups that fall outside the light's view from wrapping around to
        // the opposite side of the map.
        gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_S, GL.GL_CLAMP_TO_EDGE);
        gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_T, GL.GL_CLAMP_TO_EDGE);

        // The texture's depth precision follows the drawable's depth buffer: 24 bits gives
        // GL_DEPTH_COMPONENT24, and any count other than 16, 24 or 32 aborts init with a
        // GLException.
        int depthFormat;
        if (depthbits == 16) {
            depthFormat = GL.GL_DEPTH_COMPONENT16;
        } else if (depthbits == 24) {
            depthFormat = GL.GL_DEPTH_COMPONENT24;
        } else if (depthbits == 32) {
            depthFormat = GL.GL_DEPTH_COMPONENT32;
        } else {
            throw new GLException("Unexpected number of depth bits: " + depthbits);
        }
        // Null data only allocates the size×size texels; beginLightPass fills them.
        gl.glTexImage2D(GL.GL_TEXTURE_2D, 0, depthFormat, size, size, 0, GL.GL_DEPTH_COMPONENT, GL.GL_UNSIGNED_INT, null);

        gl.glFramebufferTexture2DEXT(GL.GL_FRAMEBUFFER_EXT, GL.GL_DEPTH_ATTACHMENT_EXT, GL.GL_TEXTURE_2D, depthTextureID, 0);

        // Instruct the DrawBuffer to draw nowhere.
        gl.glDrawBuffer(GL.GL_NONE);

        // With only a depth attachment there is no colour buffer, and a draw or read buffer still
        // naming one leaves the framebuffer incomplete under the framebuffer object extension.
        gl.glReadBuffer(GL.GL_NONE);

        StringBuilder status = new StringBuilder();
        checkFramebufferStatus(gl, status);

        // The status is printed but not acted on, so an incomplete framebuffer does not stop init.
        System.out.println(status);

        gl.glBindFramebufferEXT(GL.GL_FRAMEBUFFER_EXT, savedFrameBufferID);
        
        gl.glHint(GL.GL_PERSPECTIVE_CORRECTION_HINT, GL.GL_NICEST);

        int depthBufferPixelsSize = size * size;
        // Allocated once here, so size must not change after init.
        depthBufferPixels = FloatBuffer.allocate(depthBufferPixelsSize);
        // Column-major input: copyFlatToMatrix puts 0.5 on the diagonal and 0.5 in the translation
        // column, so a clip coordinate x becomes 0.5x+0.5, taking -1 to 0 and 1 to 1.
        copyFlatToMatrix(new float[] {.5f, 0f, 0f, 0f, 0f, .5f, 0f, 0f, 0f, 0f, .5f, 0f, .5f, .5f, .5f, 1f}, biasMatrix);
        
    }
    
    // bias matrix takes us from clip coordinate space to texture coordinate space
    Matrix4f biasMatrix = new Matrix4f(); 
    
    /**
     * Light matrices captured by the latest beginLightPass; textureMatrix combines them with
     * biasMatrix to map world-space points into the shadow map's texture space.
     */
    Matrix4f lightProjectionMatrix = new Matrix4f(); 
    Matrix4f lightViewMatrix = new Matrix4f();
    Matrix4f textureMatrix = new Matrix4f();

    /**
     * Flat column-major copies: the camera projection and modelview saved by beginLightPass for
     * endLightPass, and the light projection and view it builds.
     */
    float[] cpm = new float[16];
    float[] cvm = new float[16];

    float[] lpm = new float[16];
    float[] lvm = new float[16];
    GLU glu = new GLU();
    
    GLUT glut = new GLUT(); 
    
    /**
     * Draws the enabled debug visualizations (light frustum and depth map).
     * @param drawable 
     */
    public void displayDebug( GLAutoDrawable drawable ) {
        GL gl = drawable.getGL();
        // Alpha blending lets the scene show through the 0.75-alpha frustum wireframe.
        gl.glEnable(GL.GL_BLEND);
        gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
        gl.glLineWidth(2);
        
        if (debugLightFrustum.getValue()) {
            debugLightFrustum(drawable);
        }
        
        if (debugDepthMap.getValue()) {
            debug(drawable);
        }

    }
    
    
    /**
     * Prepare the light-centric pass (generating the shadow map)
     */
    public void beginLightPass( GLAutoDrawable drawable) {

        GL gl = drawable.getGL();
        // Offsetting stays enabled after the pass; endLightPass only sets both values to 0, which
        // yields unshifted depths.
        gl.glEnable(GL.GL_POLYGON_OFFSET_FILL);
        gl.glPolygonOffset((float) factor.getValue(), (float) offset.getValue());

        lightPosition[0] = (float) posx.getValue();
        lightPosition[1] = (float) posy.getValue();
        lightPosition[2] = (float) posz.getValue();
        lightPosition[3] = 1.0f;

        // enable the requested light
        float[] colour = {1, 1, 1, 1};
        gl.glLightfv(GL.GL_LIGHT0 + lightNumber, GL.GL_SPECULAR, colour, 0);
        gl.glLightfv(GL.GL_LIGHT0 + lightNumber, GL.GL_DIFFUSE, colour, 0);
        gl.glLightfv(GL.GL_LIGHT0 + lightNumber, GL.GL_AMBIENT, colour, 0);
        gl.glLightfv(GL.GL_LIGHT0 + lightNumber, GL.GL_POSITION, lightPosition, 0);
        gl.glEnable(GL.GL_LIGHT0 + lightNumber);

        // get current modelview and projection matrix
        gl.glPushMatrix();
        // Camera matrices are saved before anything changes so endLightPass can reload them.
        gl.glGetFloatv(GL.GL_PROJECTION_MATRIX, cpm, 0);
        gl.glGetFloatv(GL.GL_MODELVIEW_MATRIX, cvm, 0);

        // set up light projection matrix
        gl.glLoadIdentity();
        // gluPerspective and gluLookAt multiply the current matrix and the results are read from
        // the modelview matrix, so this expects GL_MODELVIEW to be the current mode on entry; the
        // push and pop leave the caller's modelview unchanged. Aspect 1 matches the square map.
        glu.gluPerspective(75, 1, (float) near.getValue(), (float) far.getValue());
        gl.glGetFloatv(GL.GL_MODELVIEW_MATRIX, lpm, 0);

        // set up light modelview matrix
        gl.glLoadIdentity();
        // Aims the light at the origin with +z as up; a light on the z axis (posx and posy both 0)
        // makes the view direction parallel to up and the lookAt degenerate.
        glu.gluLookAt(lightPosition[0], lightPosition[1], lightPosition[2], 0, 0, 0, 0, 0, 1);
        gl.glGetFloatv(GL.GL_MODELVIEW_MATRIX, lvm, 0);
        gl.glPopMatrix();

        // Render into the shadow map frame buffer
        gl.glBindFramebufferEXT(GL.GL_FRAMEBUFFER_EXT, shadowframeBufferID);
        // Viewport matches the texture so the whole map is covered; endLightPass resets it to the
        // drawable size.
        gl.glViewport(0, 0, size, size);
        // Clear the depth buffer.
        
        gl.glClear(GL.GL_DEPTH_BUFFER_BIT);
        
        // use light projection and view matrices
        gl.glMatrixMode(GL.GL_PROJECTION);
        gl.glLoadMatrixf(lpm, 0);
        gl.glMatrixMode(GL.GL_MODELVIEW);
        gl.glLoadMatrixf(lvm, 0);

       // copy light projection and view matrices into a computation-friendly form
        copyFlatToMatrix(lpm, lightProjectionMatrix);
        copyFlatToMatrix(lvm, lightViewMatrix);
       
        // compute the texture matrix
        textureMatrix.mul( biasMatrix, lightProjectionMatrix);
        textureMatrix.mul( lightViewMatrix );

    }

    /**
     * End the light pass.
     * @param drawable 
     */
    public void endLightPass( GLAutoDrawable drawable) {
        GL gl = drawable.getGL();

        // Bind normal frame buffer 
        gl.glBindFramebufferEXT(GL.GL_FRAMEBUFFER_EXT, savedFrameBufferID);

        gl.glViewport(0, 0, drawable.getWidth(), drawable.getHeight());
        gl.glMatrixMode(GL.GL_PROJECTION);
        gl.glLoadMatrixf(cpm, 0);
        gl.glMatrixMode(GL.GL_MODELVIEW);
        gl.glLoadIdentity();
        // Reloading cpm and cvm undoes the light matrices; without a prior beginLightPass these
        // arrays are still all zeros.
        gl.glLoadMatrixf(cvm, 0);

        gl.glPolygonOffset(0, 0);


    }

    /**
     * Prepare the viewer centric ambient pass
     * @param drawable 
     */
    public void beginAmbientPass( GLAutoDrawable drawable ) {
        GL gl = drawable.getGL();
        // GL_LIGHT0's own colours are set to black, so the only lighting left is the global
        // ambient term, e.g. an ambient of 0.2 gives an even 0.2 grey light everywhere.
        gl.glEnable(GL.GL_LIGHTING);
        float ambientLevel = (float) ambient.getValue();

        // darkness
        final float[] black = {0, 0, 0, 1};
        final float[] ambientColour = {ambientLevel, ambientLevel, ambientLevel, 1};
        gl.glLightfv(GL.GL_LIGHT0, GL.GL_SPECULAR, black, 0);
        gl.glLightfv(GL.GL_LIGHT0, GL.GL_DIFFUSE, black, 0);
        gl.glLightfv(GL.GL_LIGHT0, GL.GL_AMBIENT, black, 0);
        gl.glLightModelfv(GL.GL_LIGHT_MODEL_AMBIENT, ambientColour, 0);

    }
   
    /**
     * End the ambient pass
     * @param drawable 
     */
    public void endAmbientPass( GLAutoDrawable drawable ) {
        
        // reset the global ambient lighting
        final float[] black = {0, 0, 0, 1};
        GL gl = drawable.getGL();        
        // Resets global ambient so the following blended shadow pass does not add ambient a second
        // time.
        gl.glLightModelfv(GL.GL_LIGHT_MODEL_AMBIENT, black, 0);
        
    }
    
    /**
     * Call to display a wireframe cube representing the space shadow mapped by the light source.
     * 
     * @param drawable 
     */
    public void debugLightFrustum( GLAutoDrawable drawable ) {
        GL gl = drawable.getGL();
        gl.glDisable(GL.GL_LIGHTING);        
        gl.glColor4f(1,1,1,.75f);
        gl.glPushMatrix();
        float[] tmpM = new float[16];
        Matrix4f lpvm = new Matrix4f();
        // Projection × view maps world space to the light's clip cube, so its inverse maps the
        // cube [-1,1]³ back to the world-space frustum; a wire cube of edge 2 drawn through it
        // traces the frustum edges.
        lpvm.mul( lightProjectionMatrix, lightViewMatrix );
        lpvm.invert();
        copyMatrixToFlat( lpvm, tmpM );
        gl.glMultMatrixf( tmpM, 0 );
        glut.glutWireCube(2.0f); 
        gl.glPopMatrix();
        
        gl.glPushMatrix();        
        gl.glTranslated(lightPosition[0], lightPosition[1], lightPosition[2]);
        glut.glutSolidSphere(.2, 16, 16);
        gl.glPopMatrix();
        
        gl.glEnable(GL.GL_LIGHTING);
    }
    
    public void beginShadowMapping( GLAutoDrawable drawable ) {

        GL gl = drawable.getGL();

        // Blend the ambient lighting with diffuse lighting at each fragment
        gl.glEnable(GL.GL_BLEND);
        // Additive blending with an EQUAL depth test adds this pass's light only where a
        // fragment's depth matches what the earlier pass wrote, so geometry must be drawn with the
        // same matrices as that pass.
        gl.glBlendFunc(GL.GL_ONE, GL.GL_ONE);
        gl.glDepthFunc(GL.GL_EQUAL);
        float diffuseLevel = (float) diffuse.getValue();

        // diffuse light
        float[] diffuseColour = {diffuseLevel, diffuseLevel, diffuseLevel, 1.0f};
        float[] black = {0, 0, 0, 1.0f};

        // Ambient is black so the global ambient already drawn is not repeated; specular takes the
        // diffuse level too.
        gl.glLightfv(GL.GL_LIGHT0, GL.GL_SPECULAR, diffuseColour, 0);
        gl.glLightfv(GL.GL_LIGHT0, GL.GL_DIFFUSE, diffuseColour, 0);
        gl.glLightfv(GL.GL_LIGHT0, GL.GL_AMBIENT, black, 0);
        gl.glEnable(GL.GL_LIGHTING);

        // Bind & enable shadow map texture
        gl.glBindTexture(GL.GL_TEXTURE_2D, depthTextureID);
        gl.glEnable(GL.GL_TEXTURE_2D);


        // set up depth comparison on the shadow map texture
        gl.glGenerateMipmapEXT(GL.GL_TEXTURE_2D);
        gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MIN_FILTER, GL.GL_LINEAR);
        // In compare mode a lookup returns 1 where the fragment's R, its depth from the light, is
        // at most the stored depth and 0 otherwise; intensity mode spreads that to every channel,
        // so shadowed fragments lose this pass's light.
        gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_COMPARE_MODE, GL.GL_COMPARE_R_TO_TEXTURE);
        gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_COMPARE_FUNC, GL.GL_LEQUAL);
        gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_DEPTH_TEXTURE_MODE, GL.GL_INTENSITY);

        // The four rows of textureMatrix become the S, T, R and Q eye planes, so generated
        // coordinates equal textureMatrix applied to each position.
        float[] row0 = new float[4];
        textureMatrix.getRow(0, row0);
        float[] row1 = new float[4];
        textureMatrix.getRow(1, row1);
        float[] row2 = new float[4];
        textureMatrix.getRow(2, row2);
        float[] row3 = new float[4];
        textureMatrix.getRow(3, row3);
        
        // GL multiplies eye planes by the inverse of the modelview current when glTexGenfv runs,
        // so this must be called while the modelview holds only the camera view; that cancels the
        // camera transform and feeds world coordinates to textureMatrix.
        gl.glTexGeni(GL.GL_S, GL.GL_TEXTURE_GEN_MODE, GL.GL_EYE_LINEAR);
        gl.glTexGeni(GL.GL_T, GL.GL_TEXTURE_GEN_MODE, GL.GL_EYE_LINEAR);
        gl.glTexGeni(GL.GL_R, GL.GL_TEXTURE_GEN_MODE, GL.GL_EYE_LINEAR);
        gl.glTexGeni(GL.GL_Q, GL.GL_TEXTURE_GEN_MODE, GL.GL_EYE_LINEAR);

        // set corresponding mapping coefficients
        gl.glTexGenfv(GL.GL_S, GL.GL_EYE_PLANE, row0, 0);
        gl.glTexGenfv(GL.GL_T, GL.GL_EYE_PLANE, row1, 0);
        gl.glTexGenfv(GL.GL_R, GL.GL_EYE_PLANE, row2, 0);
        // Q carries the light's w, so S, T and R are divided by it per fragment to finish the
        // perspective projection.
        gl.glTexGenfv(GL.GL_Q, GL.GL_EYE_PLANE, row3, 0);
        
        // enable coordinate generation
        gl.glEnable(GL.GL_TEXTURE_GEN_S);
        gl.glEnable(GL.GL_TEXTURE_GEN_T);
        gl.glEnable(GL.GL_TEXTURE_GEN_R);
        gl.glEnable(GL.GL_TEXTURE_GEN_Q);
    }

    /**
     * Turns off texgen, blending and texturing and returns the depth test to GL_LESS; lighting and
     * the depth texture's comparison parameters stay as beginShadowMapping left them.
     */
    public void endShadowMapping( GLAutoDrawable drawable ) {
        GL gl = drawable.getGL();
        gl.glDisable(GL.GL_TEXTURE_GEN_S);
        gl.glDisable(GL.GL_TEXTURE_GEN_T);
        gl.glDisable(GL.GL_TEXTURE_GEN_R);
        gl.glDisable(GL.GL_TEXTURE_GEN_Q);
        gl.glDisable(GL.GL_BLEND);
        gl.glDepthFunc(GL.GL_LESS);
        gl.glDisable(GL.GL_TEXTURE_2D);
    }

    /**
     * Visualize a representation of the shadow map. 
     * @param drawable
     */
    public void debug(GLAutoDrawable drawable) {
        GL gl = drawable.getGL();
        EasyViewer.beginOverlay(drawable);

        // draw the depth texture as an overlay
        gl.glEnable(GL.GL_TEXTURE_2D);

        gl.glBindTexture(GL.GL_TEXTURE_2D, depthTextureID);
        // Raster y of 266 is the 256-pixel zoomed height plus a 10-pixel margin, matching the x
        // margin.
        gl.glRasterPos2f(10, 256 + 10);

        gl.glColor3f(1, 1, 1);
        // read depth texture
        gl.glGetTexImage(GL.GL_TEXTURE_2D, 0, GL.GL_DEPTH_COMPONENT, GL.GL_FLOAT, depthBufferPixels);
        // Zoom scales the map to 256×256 pixels whatever its size; for size 1024 the factor is
        // 0.25.
        gl.glPixelZoom(256f / size, 256f / size);
        gl.glDrawPixels(size, size, GL.GL_LUMINANCE, GL.GL_FLOAT, depthBufferPixels);
        gl.glPixelZoom(1, 1);

        gl.glEnable(GL.GL_DEPTH_TEST);

        EasyViewer.endOverlay(drawable);
    }

    /**
     * Checks the frame buffer for errors.
     */
    private int checkFramebufferStatus(GL gl, StringBuilder statusString) {
        int framebufferStatus = gl.glCheckFramebufferStatusEXT(GL.GL_FRAMEBUFFER_EXT);
        switch (framebufferStatus) {
            case GL.GL_FRAMEBUFFER_COMPLETE_EXT:
                statusString.append("GL_FRAMEBUFFER_COMPLETE_EXT");
                break;
            case GL.GL_FRAMEBUFFER_INCOMPLETE_ATTACHMENT_EXT:
                statusString.append("GL_FRAMEBUFFER_INCOMPLETE_ATTACHMENTS_EXT");
                break;
            case GL.GL_FRAMEBUFFER_INCOMPLETE_MISSING_ATTACHMENT_EXT:
                statusString.append("GL_FRAMEBUFFER_INCOMPLETE_MISSING_ATTACHMENT_EXT");
                break;
            case GL.GL_FRAMEBUFFER_INCOMPLETE_DIMENSIONS_EXT:
                statusString.append("GL_FRAMEBUFFER_INCOMPLETE_DIMENSIONS_EXT");
                break;
            case GL.GL_FRAMEBUFFER_INCOMPLETE_FORMATS_EXT:
                statusString.append("GL_FRAMEBUFFER_INCOMPLETE_FORMATS_EXT");
                break;
            case GL.GL_FRAMEBUFFER_INCOMPLETE_DRAW_BUFFER_EXT:
                statusString.append("GL_FRAMEBUFFER_INCOMPLETE_DRAW_BUFFER_EXT");
                break;
            case GL.GL_FRAMEBUFFER_INCOMPLETE_READ_BUFFER_EXT:
                statusString.append("GL_FRAMEBUFFER_INCOMPLETE_READ_BUFFER_EXT");
                break;
            case GL.GL_FRAMEBUFFER_UNSUPPORTED_EXT:
                statusString.append("GL_FRAMEBUFFER_UNSUPPORTED_EXT");
                break;
        }
        return (framebufferStatus);
    }

    /**
     * Writes into GL's column-major order, dst[4*c + r] = m[r][c], so the translation m03, m13,
     * m23 lands in dst[12..14].
     */
    public static void copyMatrixToFlat( Matrix4f src, float[] dst ) {
        dst[0] = src.m00;
        dst[1] = src.m10;
        dst[2] = src.m20;
        dst[3] = src.m30;

        dst[4] = src.m01;
        dst[5] = src.m11;
        dst[6] = src.m21;
        dst[7] = src.m31;

        dst[8] = src.m02;
        dst[9] = src.m12;
        dst[10] = src.m22;
        dst[11] = src.m32;

        dst[12] = src.m03;
        dst[13] = src.m13;
        dst[14] = src.m23;
        dst[15] = src.m33;

    }
    
        /**
         * Inverse of copyMatrixToFlat: reads a column-major array, such as one from glGetFloatv,
         * so src[12..14] become the translation column.
         */
        public static void copyFlatToMatrix( float[] src, Matrix4f dst ) {
        dst.m00 = src[0];
        dst.m10 = src[1];
        dst.m20 = src[2];
        dst.m30 = src[3];

        dst.m01 = src[4];
        dst.m11 = src[5];
        dst.m21 = src[6];
        dst.m31 = src[7];

        dst.m02 = src[8];
        dst.m12 = src[9];
        dst.m22 = src[10];
        dst.m32 = src[11];

        dst.m03 = src[12];
        dst.m13 = src[13];
        dst.m23 = src[14];
        dst.m33 = src[15];

    }

    
}
