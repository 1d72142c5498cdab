/*
 * Wraps GLES20 calls to compile vertex and fragment shaders, link them into a program, and delete
 * either kind of handle. The builders return 0 on failure instead of throwing, and delete any
 * object that failed. The deleters skip 0, so a failed result can go straight to cleanup. Every
 * call needs a GL context current on the calling thread.
 */
package com.naver.prismplayer.gl

import android.opengl.GLES20

fun deleteProgram(program: Int) {
    if (program != 0) {
        GLES20.glDeleteProgram(program)
    }
}

fun deleteShaders(vararg shaders: Int) {
    shaders.forEach {
        if (it != 0) {
            GLES20.glDeleteShader(it)
        }
    }
}

fun compileFragmentShader(source: String): Int {
    return compileShader(GLES20.GL_FRAGMENT_SHADER, source)
}

fun linkProgram(vertexShader: Int, fragmentShader: Int): Int {
    var program = GLES20.glCreateProgram()
    if (program == 0) {
        return 0
    }
    GLES20.glAttachShader(program, vertexShader)
    GLES20.glAttachShader(program, fragmentShader)
    GLES20.glLinkProgram(program)
    val linkStatus = IntArray(1)
    GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0)
    if (linkStatus[0] != GLES20.GL_TRUE) {
        GLES20.glDeleteProgram(program)
        program = 0
    }
    return program
}

fun compileShader(shaderType: Int, source: String): Int {
    var shader = GLES20.glCreateShader(shaderType)
    if (shader == 0) {
        return 0
    }
    GLES20.glShaderSource(shader, source)
    GLES20.glCompileShader(shader)
    val compileStatus = IntArray(1)
    GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0)
    // Only GL_FALSE counts as failure here, while linkProgram rejects any status other than
    // GL_TRUE.
    if (compileStatus[0] == GLES20.GL_FALSE) {
        GLES20.glDeleteShader(shader)
        shader = 0
    }
    return shader
}

fun compileVertexShader(source: String): Int {
    return compileShader(GLES20.GL_VERTEX_SHADER, source)
}
