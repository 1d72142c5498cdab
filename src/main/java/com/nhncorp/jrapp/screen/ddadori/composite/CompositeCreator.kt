/*
 * Builds a Composite from a Mocha protobuf builder: face names become the set of images to load,
 * and each frame's groups become Entity values with an image name, bounding-box pixel size,
 * top-left point and rotation. One background task per frame fills a shared map under a lock, and
 * createComposite blocks until every task is done before returning.
 */
package com.nhncorp.jrapp.screen.ddadori.composite

import android.graphics.PointF
import com.nhncorp.jrapp.protobuf.MochaModel
import org.jetbrains.anko.doAsync
import kotlin.math.atan2

object CompositeCreator {
    /**
     * Multiplies by 180/π, so π/2 radians gives 90 degrees.
     */
    private val radianToDegree: ((radian: Float) -> Float) =
        { radian: Float -> (radian * 57.29577951308232).toFloat() }

    /**
     * Angle of the vector from (x1,y1) to (x2,y2), in radians from -π to π; (0,0)→(0,1) gives π/2.
     */
    private val calculateRadian: ((x1: Float, y1: Float, x2: Float, y2: Float) -> Float) =
        { x1: Float, y1: Float, x2: Float, y2: Float ->
            atan2((y2 - y1).toDouble(), (x2 - x1).toDouble()).toFloat()
        }

    fun createComposite(mocha: MochaModel.Mocha.Builder): Composite {
        /** Composite에 들어갈 items **/
        val items = mutableMapOf<Int, List<Entity>>()
        /** Composite에 들어갈 로딩 리스트 **/
        val loadingSet = mutableSetOf<String>()

        //액션정보에 포함된 이미지 목록을 로딩목록에 추가함.
        mocha.facenames.facenameList.forEach { image -> loadingSet.add(image) }

        // If a frame number repeats, each of its tasks takes the first matching frame, so the
        // later put stores the same entities again.
        val frames = mocha.framesList.map { frame -> frame.frameNumber }
        val futures = frames.map { frame: Int ->
            doAsync { //일단, 프레임별로 쓰레드를 만들어서 병렬처리
                //현재 프레임번호에 해당하는 합성엔티티를 찾아냄
                val currentFrameEntities = mocha.framesList
                    .firstOrNull { frameAction -> frameAction.frameNumber == frame }
                    ?.groupsList
                val entities = mutableListOf<Entity>()
                currentFrameEntities?.forEach { frameEntities ->
                    val imageName = frameEntities.name

                    val rectXY = frameEntities.pointList
                        .map { zWeavePoint ->
                            PointF(zWeavePoint.x, zWeavePoint.y)
                        }
                    // Needs at least four points, or destructuring throws; any points past the
                    // fourth are ignored.
                    val (point1, point2, point3, point4) = rectXY
                    //rect의 가로 크기와 세로크기를 구하기 위한 편의 작업
                    val rectXs = arrayListOf(point1.x, point2.x, point3.x, point4.x)
                    // Min and max give the axis-aligned bounding box; for
                    // (0,0),(10,5),(8,15),(-2,10), x runs -2..10 and y runs 0..15.
                    rectXs.sort()
                    val leftX = rectXs.first()
                    val rightX = rectXs.last()
                    val rectYs = arrayListOf(point1.y, point2.y, point3.y, point4.y)
                    rectYs.sort()
                    val topY = rectYs.first()
                    val bottomY = rectYs.last()

                    // Rotation follows the point1→point2 edge: (0,0)→(10,5) gives about 26.57
                    // degrees.
                    val radian: Float = calculateRadian(point1.x, point1.y, point2.x, point2.y)
                    val rotation: Float = radianToDegree(radian)
                    val scaleOfPxSize: SizeF = SizeF(rightX - leftX, bottomY - topY)
                    val startXY: PointF = PointF(leftX, topY)

                    entities.add(Entity(imageName, scaleOfPxSize, startXY, rotation))
                }
                // The map is not thread-safe, and tasks finish in any order, so puts must be
                // serialized.
                synchronized(items) {
                    items.put(frame, entities)
                }
            }
        }
        // Waits for every background task, so items is fully filled when the caller gets it.
        futures.forEach { future -> future.get() }
        return Composite(loadingSet, items)
    }
}
