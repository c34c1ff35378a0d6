package com.jalmetix.simple;

import com.jalmetix.gl.ShaderProgram;

// Simple shader for UI elements
public class UIShaderProgram extends ShaderProgram {
	/**
	 * No view matrix, so UI vertices go through model and projection only and ignore the camera.
	 */
	private final static String vs =
	"attribute vec3 a_pos;\n" +
    "    attribute vec2 a_uv;\n" +
    "    uniform mat4 projection;\n" +
    "    uniform mat4 model;\n" +
    "    varying vec2 v_uv;\n" +
    "    \n" +
    "    void main(){\n" +
    "    v_uv = a_uv;\n" +
    "    vec4 fPos = vec4(a_pos,1.0);\n" +
    "    gl_Position = projection * model * fPos;\n" +
    "    }";
	/**
	 * Every fragment is the texture's texel tinted by the uniform color, with no alpha discard as
	 * in the sprite shader.
	 */
	private final static String fs =
	" precision mediump float;\n" +
    "    uniform vec4 color;\n" +
    "    uniform sampler2D texture;\n" +
    "    varying vec2 v_uv;\n" +
    "    void main(){\n" +
    "    gl_FragColor = color * texture2D(texture, v_uv);\n" +
    "    }";

	public UIShaderProgram() {
		super(vs,fs);
	}
}
