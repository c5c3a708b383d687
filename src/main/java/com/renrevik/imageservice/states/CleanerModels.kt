package com.renrevik.imageservice.states

/**
 * How the cleaner marks what to remove: by painting over it, or by tapping it to segment it.
 */
enum class CleanerModels { Brush, Segmentation }
