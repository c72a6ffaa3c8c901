package backend;

/**
 * 一次摇一摇：谁、在哪、什么时候。
 */
class Shake {

	long id;
	long uid;
	double latitude;
	double longitude;
	long time;
}
