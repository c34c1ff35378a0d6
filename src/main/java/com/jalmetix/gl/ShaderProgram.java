/*
 * Wraps one GL ES 2.0 program. Construct it with the two sources, call compile on the thread that
 * owns the GL context, bind before setting uniforms or drawing, and close when done. Attribute
 * feeds come from VertexBufferObject, whose target, id and count fields it reads, and draw issues
 * indexed triangles. Compile and link logs build up in one string that printError writes to
 * standard output.
 */
package com.jalmetix.gl;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertex and a fragment shader linked into one program, with uniforms and attributes set by
 * name.
 */
public class ShaderProgram {
    private final String vertexSource;
    private final String fragmentSource;
    /**
     * This stays 0 until compile runs, and GL treats program 0 as no program.
     */
    private int program;
    /**
     * Compile appends to this and nothing in this class ever clears it.
     */
    private String errors = "";

    public ShaderProgram(String vertexSource, String fragmentSource) {
        this.vertexSource = vertexSource;
        this.fragmentSource = fragmentSource;
    }

    /**
     * Compiles both shaders and links them. Failures are kept for printError.
     */
    public void compile() {
        // A shader that fails to compile is logged but still attached, so the link below also
        // fails and adds its own log.
        int vs = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fs = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vs);
        GLES20.glAttachShader(program, fs);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE)
            errors += "link: " + GLES20.glGetProgramInfoLog(program) + "\n";
        // Deleting after the link is allowed: GL only flags attached shaders for deletion and
        // frees them together with the program.
        GLES20.glDeleteShader(vs);
        GLES20.glDeleteShader(fs);
    }

    private int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // type is logged as its GL enum value, so the message shows a number rather than a stage
        // name.
        if (status[0] != GLES20.GL_TRUE)
            errors += "shader " + type + ": " + GLES20.glGetShaderInfoLog(shader) + "\n";
        return shader;
    }

    public void printError() {
        if (!errors.isEmpty())
            System.out.println(getClass().getSimpleName() + " errors:\n" + errors);
    }

    /**
     * The names of the linked program's active attributes.
     */
    public List<String> getAttributeList() {
        List<String> names = new ArrayList<>();
        int[] count = new int[1];
        // This is only meaningful after a link. Before compile, program is 0, the query reports a
        // GL error and count stays 0, so the list comes back empty.
        GLES20.glGetProgramiv(program, GLES20.GL_ACTIVE_ATTRIBUTES, count, 0);
        int[] size = new int[1];
        int[] type = new int[1];
        for (int i = 0; i < count[0]; i++)
            names.add(GLES20.glGetActiveAttrib(program, i, size, 0, type, 0));
        return names;
    }

    public void bind() {
        GLES20.glUseProgram(program);
    }

    public void unbind() {
        GLES20.glUseProgram(0);
    }

    public void setMatrix(String name, float[] matrix) {
        // Each uniform setter looks the name up on every call; an unknown name gives location -1,
        // which GL silently ignores. Setters act on the program currently in use, so bind must
        // come first.
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, name), 1, false, matrix, 0);
    }

    /**
     * Feeds the attribute from the buffer, size floats per vertex.
     */
    public void setAttributeBuffer(String name, VertexBufferObject buffer, int size) {
        int location = GLES20.glGetAttribLocation(program, name);
        GLES20.glBindBuffer(buffer.target, buffer.id[0]);
        GLES20.glEnableVertexAttribArray(location);
        // size is the number of floats per vertex, and stride 0 means the values are packed back
        // to back. For example, size 2 reads x,y pairs at 8-byte steps from offset 0.
        GLES20.glVertexAttribPointer(location, size, GLES20.GL_FLOAT, false, 0, 0);
        // glVertexAttribPointer records the array buffer that was bound, so unbinding afterwards
        // keeps the attribute fed from it.
        GLES20.glBindBuffer(buffer.target, 0);
    }

    public void setInt(String name, int value) {
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, name), value);
    }

    public void setVector2(String name, float[] value) {
        GLES20.glUniform2fv(GLES20.glGetUniformLocation(program, name), 1, value, 0);
    }

    public void setVector4(String name, float[] value) {
        GLES20.glUniform4fv(GLES20.glGetUniformLocation(program, name), 1, value, 0);
    }

    /**
     * Draws triangles from the index buffer.
     */
    public void draw(VertexBufferObject indices) {
        GLES20.glBindBuffer(indices.target, indices.id[0]);
        // count is the number of shorts last uploaded, so the buffer must have been filled with
        // setData(short[]). Every three indices make a triangle, so a count of 6 draws two.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.count, GLES20.GL_UNSIGNED_SHORT, 0);
        GLES20.glBindBuffer(indices.target, 0);
    }

    public void close() {
        // The shaders were already deleted in compile, so this frees the last GL object the class
        // owns.
        GLES20.glDeleteProgram(program);
    }
}
