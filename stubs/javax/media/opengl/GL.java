// Stand-in for JOGL 1's javax.media.opengl.GL: only the methods and constants this project calls. The values
// are JOGL 2's; GLCanvas hands every call on to JOGL 2's GL2, the *EXT framebuffer names to the core ones.
package javax.media.opengl;

import java.nio.Buffer;

import com.jogamp.opengl.GL2;

/**
 * Unlike JOGL 1's GL, which declared the whole OpenGL API of its time, this declares a subset, and
 * its only implementation is the proxy GLCanvas builds. A method added here must exist in GL2
 * under the same name, less any EXT suffix, with the same parameter types.
 */
public interface GL {

	int GL_ALL_ATTRIB_BITS = GL2.GL_ALL_ATTRIB_BITS;
	int GL_AMBIENT = GL2.GL_AMBIENT;
	int GL_AMBIENT_AND_DIFFUSE = GL2.GL_AMBIENT_AND_DIFFUSE;
	int GL_BACK = GL2.GL_BACK;
	int GL_BLEND = GL2.GL_BLEND;
	int GL_CLAMP_TO_EDGE = GL2.GL_CLAMP_TO_EDGE;
	int GL_COLOR_BUFFER_BIT = GL2.GL_COLOR_BUFFER_BIT;
	int GL_COMPARE_R_TO_TEXTURE = GL2.GL_COMPARE_R_TO_TEXTURE;
	int GL_CULL_FACE = GL2.GL_CULL_FACE;
	int GL_DEPTH_ATTACHMENT_EXT = GL2.GL_DEPTH_ATTACHMENT;
	int GL_DEPTH_BITS = GL2.GL_DEPTH_BITS;
	int GL_DEPTH_BUFFER_BIT = GL2.GL_DEPTH_BUFFER_BIT;
	int GL_DEPTH_COMPONENT = GL2.GL_DEPTH_COMPONENT;
	int GL_DEPTH_COMPONENT16 = GL2.GL_DEPTH_COMPONENT16;
	int GL_DEPTH_COMPONENT24 = GL2.GL_DEPTH_COMPONENT24;
	int GL_DEPTH_COMPONENT32 = GL2.GL_DEPTH_COMPONENT32;
	int GL_DEPTH_TEST = GL2.GL_DEPTH_TEST;
	int GL_DEPTH_TEXTURE_MODE = GL2.GL_DEPTH_TEXTURE_MODE;
	int GL_DIFFUSE = GL2.GL_DIFFUSE;
	int GL_EQUAL = GL2.GL_EQUAL;
	int GL_EYE_LINEAR = GL2.GL_EYE_LINEAR;
	int GL_EYE_PLANE = GL2.GL_EYE_PLANE;
	int GL_FILL = GL2.GL_FILL;
	int GL_FLOAT = GL2.GL_FLOAT;
	int GL_FRAMEBUFFER_BINDING_EXT = GL2.GL_FRAMEBUFFER_BINDING;
	int GL_FRAMEBUFFER_COMPLETE_EXT = GL2.GL_FRAMEBUFFER_COMPLETE;
	int GL_FRAMEBUFFER_EXT = GL2.GL_FRAMEBUFFER;
	int GL_FRAMEBUFFER_INCOMPLETE_ATTACHMENT_EXT = GL2.GL_FRAMEBUFFER_INCOMPLETE_ATTACHMENT;
	int GL_FRAMEBUFFER_INCOMPLETE_DIMENSIONS_EXT = GL2.GL_FRAMEBUFFER_INCOMPLETE_DIMENSIONS;
	int GL_FRAMEBUFFER_INCOMPLETE_DRAW_BUFFER_EXT = GL2.GL_FRAMEBUFFER_INCOMPLETE_DRAW_BUFFER;
	int GL_FRAMEBUFFER_INCOMPLETE_FORMATS_EXT = GL2.GL_FRAMEBUFFER_INCOMPLETE_FORMATS;
	int GL_FRAMEBUFFER_INCOMPLETE_MISSING_ATTACHMENT_EXT = GL2.GL_FRAMEBUFFER_INCOMPLETE_MISSING_ATTACHMENT;
	int GL_FRAMEBUFFER_INCOMPLETE_READ_BUFFER_EXT = GL2.GL_FRAMEBUFFER_INCOMPLETE_READ_BUFFER;
	int GL_FRAMEBUFFER_UNSUPPORTED_EXT = GL2.GL_FRAMEBUFFER_UNSUPPORTED;
	int GL_FRONT = GL2.GL_FRONT;
	int GL_FRONT_AND_BACK = GL2.GL_FRONT_AND_BACK;
	int GL_INTENSITY = GL2.GL_INTENSITY;
	int GL_LEQUAL = GL2.GL_LEQUAL;
	int GL_LESS = GL2.GL_LESS;
	int GL_LIGHT0 = GL2.GL_LIGHT0;
	int GL_LIGHT1 = GL2.GL_LIGHT1;
	int GL_LIGHTING = GL2.GL_LIGHTING;
	int GL_LIGHT_MODEL_AMBIENT = GL2.GL_LIGHT_MODEL_AMBIENT;
	int GL_LIGHT_MODEL_TWO_SIDE = GL2.GL_LIGHT_MODEL_TWO_SIDE;
	int GL_LINEAR = GL2.GL_LINEAR;
	int GL_LINES = GL2.GL_LINES;
	int GL_LINE_SMOOTH = GL2.GL_LINE_SMOOTH;
	int GL_LUMINANCE = GL2.GL_LUMINANCE;
	int GL_MODELVIEW = GL2.GL_MODELVIEW;
	int GL_MODELVIEW_MATRIX = GL2.GL_MODELVIEW_MATRIX;
	int GL_NICEST = GL2.GL_NICEST;
	int GL_NONE = GL2.GL_NONE;
	int GL_NORMALIZE = GL2.GL_NORMALIZE;
	int GL_ONE = GL2.GL_ONE;
	int GL_ONE_MINUS_SRC_ALPHA = GL2.GL_ONE_MINUS_SRC_ALPHA;
	int GL_PERSPECTIVE_CORRECTION_HINT = GL2.GL_PERSPECTIVE_CORRECTION_HINT;
	int GL_POINTS = GL2.GL_POINTS;
	int GL_POINT_SMOOTH = GL2.GL_POINT_SMOOTH;
	int GL_POLYGON_OFFSET_FILL = GL2.GL_POLYGON_OFFSET_FILL;
	int GL_POSITION = GL2.GL_POSITION;
	int GL_PROJECTION = GL2.GL_PROJECTION;
	int GL_PROJECTION_MATRIX = GL2.GL_PROJECTION_MATRIX;
	int GL_Q = GL2.GL_Q;
	int GL_QUADS = GL2.GL_QUADS;
	int GL_R = GL2.GL_R;
	int GL_RGBA = GL2.GL_RGBA;
	int GL_S = GL2.GL_S;
	int GL_SPECULAR = GL2.GL_SPECULAR;
	int GL_SRC_ALPHA = GL2.GL_SRC_ALPHA;
	int GL_T = GL2.GL_T;
	int GL_TEXTURE_2D = GL2.GL_TEXTURE_2D;
	int GL_TEXTURE_COMPARE_FUNC = GL2.GL_TEXTURE_COMPARE_FUNC;
	int GL_TEXTURE_COMPARE_MODE = GL2.GL_TEXTURE_COMPARE_MODE;
	int GL_TEXTURE_GEN_MODE = GL2.GL_TEXTURE_GEN_MODE;
	int GL_TEXTURE_GEN_Q = GL2.GL_TEXTURE_GEN_Q;
	int GL_TEXTURE_GEN_R = GL2.GL_TEXTURE_GEN_R;
	int GL_TEXTURE_GEN_S = GL2.GL_TEXTURE_GEN_S;
	int GL_TEXTURE_GEN_T = GL2.GL_TEXTURE_GEN_T;
	int GL_TEXTURE_MAG_FILTER = GL2.GL_TEXTURE_MAG_FILTER;
	int GL_TEXTURE_MIN_FILTER = GL2.GL_TEXTURE_MIN_FILTER;
	int GL_TEXTURE_WRAP_S = GL2.GL_TEXTURE_WRAP_S;
	int GL_TEXTURE_WRAP_T = GL2.GL_TEXTURE_WRAP_T;
	int GL_TRIANGLES = GL2.GL_TRIANGLES;
	int GL_TRUE = GL2.GL_TRUE;
	int GL_UNSIGNED_BYTE = GL2.GL_UNSIGNED_BYTE;
	int GL_UNSIGNED_INT = GL2.GL_UNSIGNED_INT;

	void glBegin(int mode);

	void glBindFramebufferEXT(int target, int framebuffer);

	void glBindTexture(int target, int texture);

	void glBlendFunc(int sfactor, int dfactor);

	int glCheckFramebufferStatusEXT(int target);

	void glClear(int mask);

	void glColor3f(float red, float green, float blue);

	void glColor4d(double red, double green, double blue, double alpha);

	void glColor4f(float red, float green, float blue, float alpha);

	void glDepthFunc(int func);

	void glDisable(int cap);

	void glDrawBuffer(int mode);

	void glDrawPixels(int width, int height, int format, int type, Buffer pixels);

	void glEnable(int cap);

	void glEnd();

	void glFramebufferTexture2DEXT(int target, int attachment, int textarget, int texture, int level);

	void glGenFramebuffersEXT(int n, int[] framebuffers, int offset);

	void glGenTextures(int n, int[] textures, int offset);

	void glGenerateMipmapEXT(int target);

	void glGetFloatv(int pname, float[] params, int offset);

	void glGetIntegerv(int pname, int[] params, int offset);

	void glGetTexImage(int target, int level, int format, int type, Buffer pixels);

	void glHint(int target, int mode);

	void glLightModelfv(int pname, float[] params, int offset);

	void glLightModeli(int pname, int param);

	void glLightfv(int light, int pname, float[] params, int offset);

	void glLineWidth(float width);

	void glLoadIdentity();

	void glLoadMatrixf(float[] m, int offset);

	void glMaterialfv(int face, int pname, float[] params, int offset);

	void glMatrixMode(int mode);

	void glMultMatrixf(float[] m, int offset);

	void glNormal3d(double nx, double ny, double nz);

	void glPixelZoom(float xfactor, float yfactor);

	void glPointSize(float size);

	void glPolygonMode(int face, int mode);

	void glPolygonOffset(float factor, float units);

	void glPopAttrib();

	void glPopMatrix();

	void glPushAttrib(int mask);

	void glPushMatrix();

	void glRasterPos2f(float x, float y);

	void glReadBuffer(int mode);

	void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels);

	void glScaled(double x, double y, double z);

	void glTexGenfv(int coord, int pname, float[] params, int offset);

	void glTexGeni(int coord, int pname, int param);

	void glTexImage2D(int target, int level, int internalFormat, int width, int height, int border, int format,
			int type, Buffer pixels);

	void glTexParameteri(int target, int pname, int param);

	void glTranslated(double x, double y, double z);

	void glVertex3d(double x, double y, double z);

	void glViewport(int x, int y, int width, int height);
}
