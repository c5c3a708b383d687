/*
 * Two anchor positions an AnchoredDraggableState can settle at: Start or End.
 */
package com.evrimex.aimage.ui.dev.home

enum class DragValue { Start, End }
