package com.nhncorp.jrapp.data.mocha

import com.nhncorp.jrapp.protobuf.MochaModel

/** Makes the empty face-song track that DdadoriPreviewViewModel loads from the server's stream. */
object MochaFactory {
    fun create(): MochaModel.Mocha.Builder = MochaModel.Mocha.newBuilder()
}
