/*
 * Native side of photokit.Deblur: reads a JPEG, takes the blur out with an unsharp mask whose
 * radius and amount grow with the blur level, and writes the result as a JPEG.
 */
#include <jni.h>
#include <jpeglib.h>
#include <math.h>
#include <setjmp.h>
#include <stdio.h>
#include <stdlib.h>

struct error_mgr {
    struct jpeg_error_mgr pub;
    jmp_buf jump;
};

/* libjpeg's own handler exits the process; this one returns to the caller instead. */
static void on_error(j_common_ptr cinfo)
{
    longjmp(((struct error_mgr *) cinfo->err)->jump, 1);
}

/* Decodes the JPEG at path into a new buffer of rows, or returns NULL when it can't. */
static unsigned char *read_jpeg(const char *path, int *width, int *height, int *components)
{
    struct jpeg_decompress_struct cinfo;
    struct error_mgr err;
    unsigned char *volatile pixels = NULL;
    FILE *file = fopen(path, "rb");

    if (file == NULL)
        return NULL;
    cinfo.err = jpeg_std_error(&err.pub);
    err.pub.error_exit = on_error;
    if (setjmp(err.jump)) {
        jpeg_destroy_decompress(&cinfo);
        fclose(file);
        free(pixels);
        return NULL;
    }
    jpeg_create_decompress(&cinfo);
    jpeg_stdio_src(&cinfo, file);
    jpeg_read_header(&cinfo, TRUE);
    jpeg_start_decompress(&cinfo);
    *width = cinfo.output_width;
    *height = cinfo.output_height;
    *components = cinfo.output_components;
    pixels = malloc((size_t) *width * *height * *components);
    if (pixels == NULL)
        longjmp(err.jump, 1);
    while (cinfo.output_scanline < cinfo.output_height) {
        JSAMPROW row = pixels + (size_t) cinfo.output_scanline * *width * *components;
        jpeg_read_scanlines(&cinfo, &row, 1);
    }
    jpeg_finish_decompress(&cinfo);
    jpeg_destroy_decompress(&cinfo);
    fclose(file);
    return pixels;
}

static int write_jpeg(const char *path, unsigned char *pixels, int width, int height,
        int components)
{
    struct jpeg_compress_struct cinfo;
    struct error_mgr err;
    FILE *file = fopen(path, "wb");

    if (file == NULL)
        return -1;
    cinfo.err = jpeg_std_error(&err.pub);
    err.pub.error_exit = on_error;
    if (setjmp(err.jump)) {
        jpeg_destroy_compress(&cinfo);
        fclose(file);
        return -1;
    }
    jpeg_create_compress(&cinfo);
    jpeg_stdio_dest(&cinfo, file);
    cinfo.image_width = width;
    cinfo.image_height = height;
    cinfo.input_components = components;
    cinfo.in_color_space = components == 1 ? JCS_GRAYSCALE : components == 3 ? JCS_RGB : JCS_CMYK;
    jpeg_set_defaults(&cinfo);
    jpeg_set_quality(&cinfo, 95, TRUE);
    jpeg_start_compress(&cinfo, TRUE);
    while (cinfo.next_scanline < cinfo.image_height) {
        JSAMPROW row = pixels + (size_t) cinfo.next_scanline * width * components;
        jpeg_write_scanlines(&cinfo, &row, 1);
    }
    jpeg_finish_compress(&cinfo);
    jpeg_destroy_compress(&cinfo);
    return fclose(file) == 0 ? 0 : -1;
}

static int clamp(int value, int low, int high)
{
    return value < low ? low : value > high ? high : value;
}

/*
 * Sharpens in place, each channel apart: pixel + amount * (pixel - gaussian(pixel, sigma)).
 * The gaussian is separable, a row pass then a column pass, with edge pixels repeated.
 */
static int unsharp_mask(unsigned char *pixels, int width, int height, int components,
        double sigma, double amount)
{
    int radius = (int) ceil(3 * sigma), size = 2 * radius + 1, stride = width * components;
    size_t count = (size_t) stride * height, i;
    float *kernel = malloc(size * sizeof(float));
    float *rows = malloc(count * sizeof(float));
    float *blur = malloc(count * sizeof(float));
    float total = 0;
    int x, y, c, k, result = -1;

    if (kernel != NULL && rows != NULL && blur != NULL) {
        for (k = 0; k < size; k++)
            total += kernel[k] = exp(-(k - radius) * (k - radius) / (2 * sigma * sigma));
        for (k = 0; k < size; k++)
            kernel[k] /= total;
        for (y = 0; y < height; y++)
            for (x = 0; x < width; x++)
                for (c = 0; c < components; c++) {
                    float sum = 0;
                    for (k = -radius; k <= radius; k++)
                        sum += kernel[k + radius]
                                * pixels[y * stride + clamp(x + k, 0, width - 1) * components + c];
                    rows[y * stride + x * components + c] = sum;
                }
        for (y = 0; y < height; y++)
            for (i = 0; i < (size_t) stride; i++) {
                float sum = 0;
                for (k = -radius; k <= radius; k++)
                    sum += kernel[k + radius] * rows[clamp(y + k, 0, height - 1) * stride + i];
                blur[y * stride + i] = sum;
            }
        for (i = 0; i < count; i++)
            pixels[i] = clamp((int) lround(pixels[i] + amount * (pixels[i] - blur[i])), 0, 255);
        result = 0;
    }
    free(kernel);
    free(rows);
    free(blur);
    return result;
}

/* Returns 0 when the deblurred photo is written, -1 when the input or output fails. */
JNIEXPORT jint JNICALL Java_com_daltetro_photoeditor_photokit_Deblur_naDeblur(JNIEnv *env,
        jclass clazz, jstring inFilename, jstring outFilename, jint blurLevel)
{
    const char *in = (*env)->GetStringUTFChars(env, inFilename, NULL);
    const char *out = (*env)->GetStringUTFChars(env, outFilename, NULL);
    double level = blurLevel > 0 ? blurLevel : 0;
    int width, height, components, result = -1;
    unsigned char *pixels = read_jpeg(in, &width, &height, &components);

    if (pixels != NULL) {
        result = unsharp_mask(pixels, width, height, components, 0.5 + level / 25,
                0.5 + level / 50);
        if (result == 0)
            result = write_jpeg(out, pixels, width, height, components);
        free(pixels);
    }
    (*env)->ReleaseStringUTFChars(env, inFilename, in);
    (*env)->ReleaseStringUTFChars(env, outFilename, out);
    return result;
}
